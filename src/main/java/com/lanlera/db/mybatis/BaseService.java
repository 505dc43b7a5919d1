package com.lanlera.db.mybatis;

import cn.hutool.core.date.DateUtil;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ResolvableType;

import tk.mybatis.mapper.entity.Condition;
import tk.mybatis.mapper.entity.Example;

/**
 * Paged, filtered queries and plain reads and writes of one model, through the mapper of its
 * type.
 */
public abstract class BaseService<T> {

	/**
	 * The mapper whose generic type is this service's model; @Autowired, as @Resource does not
	 * match generic types.
	 */
	@Autowired
	protected IBaseMapper<T> mapper;

	@SuppressWarnings("unchecked")
	private final Class<T> entityClass = (Class<T>) ResolvableType.forClass(getClass()).as(BaseService.class).resolveGeneric(0);

	/**
	 * Adjusts the request parameters before queryPage filters on them, e.g. with
	 * convertBetweenParams.
	 */
	public abstract void processParams(Map<String, Object> params);

	/**
	 * Filters on every non-blank parameter that names a property of the model (equal, or a range
	 * that convertBetweenParams made) and answers one page.
	 */
	public Page<T> queryPage(PageInfo pageInfo, Map<String, Object> params) {
		processParams(params);
		Condition condition = new Condition(entityClass);
		Example.Criteria criteria = condition.createCriteria();
		for (Entry<String, Object> entry : params.entrySet()) {
			String property = entry.getKey();
			Object value = entry.getValue();
			if (!condition.getPropertyMap().containsKey(property)) {
				continue;
			}
			if (value instanceof Object[]) {
				Object[] range = (Object[]) value;
				if (range[0] != null) {
					criteria.andGreaterThanOrEqualTo(property, range[0]);
				}
				if (range[1] != null) {
					criteria.andLessThanOrEqualTo(property, range[1]);
				}
			} else if (value != null && StringUtils.isNotBlank(value.toString())) {
				criteria.andEqualTo(property, value);
			}
		}
		PageHelper.startPage(pageInfo.getPage(), pageInfo.getPageSize());
		return (Page<T>) mapper.selectByCondition(condition);
	}

	public T findById(Object id) {
		return mapper.selectByUk(id);
	}

	public List<T> findAll() {
		return mapper.selectAll();
	}

	public int add(T entity) {
		return mapper.insertSelective(entity);
	}

	public int edit(T entity) {
		return mapper.updateByUkSelective(entity);
	}

	/**
	 * Turns params[key] of "from,to" (either side may be blank) into a range filter on that
	 * property. With isDate both sides are parsed as dates, and with endOfDay a date-only end is
	 * taken to the end of its day.
	 */
	protected void convertBetweenParams(Map<String, Object> params, String key, boolean isDate, boolean endOfDay) {
		Object value = params.get(key);
		if (value == null || StringUtils.isBlank(value.toString())) {
			return;
		}
		String[] parts = value.toString().split(",", -1);
		Object[] range = new Object[2];
		for (int i = 0; i < range.length && i < parts.length; i++) {
			String part = parts[i].trim();
			if (part.isEmpty()) {
				continue;
			}
			if (!isDate) {
				range[i] = part;
			} else {
				Date date = DateUtil.parse(part);
				range[i] = i == 1 && endOfDay && !part.contains(":") ? DateUtil.endOfDay(date) : date;
			}
		}
		params.put(key, range);
	}
}
