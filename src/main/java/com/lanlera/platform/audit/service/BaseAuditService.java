/*
 * Sends each add, edit or delete of an entity either into a pending AuditInfo record or straight
 * to the entity mapper. The choice depends on an "audit" flag in the meta of the "log_group"
 * dictionary entry whose key is the entity's simple class name in underscore case. An audited
 * change is stored as JSON with the requesting user name and a WAIT state. auditingUpdate later
 * replays it by checking the old snapshot against the database and then adding, deleting or
 * updating. processAdd, processUpdate and processDelete write through the mapper and then call the
 * notify hooks, which subclasses may override.
 */
package com.lanlera.platform.audit.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.support.spring.PropertyPreFilters;
import com.alibaba.fastjson.support.spring.PropertyPreFilters.MySimplePropertyPreFilter;
import com.lanlera.admin.audit.AuditState;
import com.lanlera.admin.dict.CacheUtil;
import com.lanlera.admin.log.LogType;
import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.context.RequestContextHolder;
import com.lanlera.client.exception.BizException;
import com.lanlera.commons.db.platform.mapper.AuditInfoMapper;
import com.lanlera.commons.db.platform.model.AuditInfo;
import com.lanlera.db.mybatis.BaseService;
import com.lanlera.web.feign.client.res.DictResponse;

import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseAuditService<T> extends BaseService<T> {

	private static final Logger log = LoggerFactory.getLogger(BaseAuditService.class);
	
	/**
	 * Map keys for the two timestamps, which are removed from new values so they are neither
	 * stored in audit JSON nor compared as changes.
	 */
	public static final String KEY_CREATE_TIME = "createTime", KEY_UPDATE_TIME = "updateTime";
	
	@Resource
	AuditInfoMapper auditInfoMapper;
	
	/**
	 * 新增
	 * @param dataNew
	 * @return
	 */
	protected int addDataAudit(T dataNew) {
    	String className = dataNew.getClass().getSimpleName();
    	// For example, a class named DictItem gives "dict_item", the key looked up in the
    	// "log_group" dictionary.
    	String dataType = StrUtil.toSymbolCase(className, '_');
    	Map<String, Object> newMap = BeanUtil.beanToMap(dataNew);
		newMap.remove(KEY_CREATE_TIME);
		newMap.remove(KEY_UPDATE_TIME);
		if(needAudit(dataType)) {
			AuditInfo auditInfo = new AuditInfo();
			auditInfo.setDataType(dataType);
			auditInfo.setDataNew(JSON.toJSONString(newMap));
			// A missing "userName" in the request context is stored as the text "null" by
			// String.valueOf.
			auditInfo.setApplicant(String.valueOf((Object) RequestContextHolder.getContext().get("userName")));
			auditInfo.setAuditType(LogType.ADD.code);
			auditInfo.setAuditState(AuditState.WAIT.code);
			// The result counts inserted audit rows; the entity table is untouched until the
			// change is replayed through auditingUpdate.
			return auditInfoMapper.insertSelective(auditInfo);
		} else {
			// Serializing the map and parsing it back gives a new object of the same runtime class
			// with createTime and updateTime left null.
			return processAdd((T) JSON.parseObject(JSON.toJSONString(newMap), dataNew.getClass()));
		}
	}
	
	/**
	 * 修改
	 * @param dataOld
	 * @param dataNew
	 * @return
	 */
	protected int editDataAudit(T dataOld, T dataNew) {
		String className = dataOld.getClass().getSimpleName();
    	String dataType = StrUtil.toSymbolCase(className, '_');
    	Map<String, Object> oldMap = BeanUtil.beanToMap(dataOld);
		Map<String, Object> newMap = BeanUtil.beanToMap(dataNew);
		newMap.remove(KEY_CREATE_TIME);
		newMap.remove(KEY_UPDATE_TIME);
		
		// The include filter collects each key whose new value is non-null, so the old snapshot
		// holds only the fields being edited.
		PropertyPreFilters filters = new PropertyPreFilters();
    	MySimplePropertyPreFilter includesFilter = filters.addFilter();
    	boolean isUpdate = false;
    	for(Entry<String, Object> entry : newMap.entrySet()) {
    		String key = entry.getKey();
    		if(entry.getValue() != null) {
    			includesFilter.addIncludes(key);
    			// Example: old {id:1,name:"a",code:"x"} and new {id:1,name:"b",code:null} include
    			// id and name; name differs, so isUpdate turns true.
    			if(!entry.getValue().equals(oldMap.get(key))) {
    				isUpdate = true;
    			}
    		}
    	}
    	// Throws when every non-null new value equals the old one, or when all new values are
    	// null.
    	if(!isUpdate) {
    		throw new BizException(CommonReturnCode.DATA_OPERATION_ERROR.formatMessage("No data update"));
    	}
    	// Continuing the example, oldJson is {"id":1,"name":"a"}; newJson omits null fields by
    	// fastjson's default, giving {"id":1,"name":"b"}.
    	String oldJson = JSON.toJSONString(oldMap, includesFilter);
    	String newJson = JSON.toJSONString(newMap);
		
		if(needAudit(dataType)) {
			AuditInfo auditInfo = new AuditInfo();
			auditInfo.setDataType(dataType);
			auditInfo.setDataOld(oldJson);
			auditInfo.setDataNew(newJson);
			auditInfo.setApplicant(String.valueOf((Object) RequestContextHolder.getContext().get("userName")));
			auditInfo.setAuditType(LogType.EDIT.code);
			auditInfo.setAuditState(AuditState.WAIT.code);
			return auditInfoMapper.insertSelective(auditInfo);
		} else {
			T newObject = (T) JSON.parseObject(newJson, dataNew.getClass());
			// With a single non-null field nothing is written; only updateNotify runs and 1 is
			// returned, the same rule auditingUpdate applies through oldMap size.
			if(JSON.parseObject(newJson).size() > 1) {
				return processUpdate(dataOld, newObject);
			} else {
				updateNotify(dataOld, newObject);
				return 1;
			}
		}
	}
	
	/**
	 * 删除
	 * @param dataOld
	 * @return
	 */
	protected int deleteDataAudit(T dataOld) {
		String className = dataOld.getClass().getSimpleName();
    	String dataType = StrUtil.toSymbolCase(className, '_');
		if(needAudit(dataType)) {
			AuditInfo auditInfo = new AuditInfo();
			auditInfo.setDataType(dataType);
			// Unlike add, the whole object is serialized here, timestamps included.
			auditInfo.setDataOld(JSON.toJSONString(dataOld));
			auditInfo.setApplicant(String.valueOf((Object) RequestContextHolder.getContext().get("userName")));
			auditInfo.setAuditType(LogType.DELETE.code);
			auditInfo.setAuditState(AuditState.WAIT.code);
			return auditInfoMapper.insertSelective(auditInfo);
		} else {
			return processDelete(dataOld);
		}
	}
	
	/**
	 * 审核无误后统一更新方法
	 * @param oldObject
	 * @param newObject
	 * @return
	 */
	protected int auditingUpdate(T oldObject, T newObject) {
		// Stays 1 in the branch that only calls updateNotify.
		int row = 1;
		if(oldObject == null) {
			row = processAdd(newObject);
		} else {
			// Re-reads the current row by the unique key of the submitted snapshot, because the
			// row may have changed since the request was queued.
			T dbObject = mapper.selectByUk(oldObject);
			if(dbObject == null) {
				throw new BizException(CommonReturnCode.DATA_NOT_EXIST);
			} else {
				// 判断提交的原data中所有非级联非空字段值是否与数据库中匹配，不匹配则状态已被修改，不允许本次操作
				Map<String, Object> dbMap = BeanUtil.beanToMap(dbObject, false, true);
				// The third argument drops null values, so only the fields present in the old
				// snapshot are compared.
				Map<String, Object> oldMap = BeanUtil.beanToMap(oldObject, false, true);
				for(Entry<String, Object> entry : oldMap.entrySet()) {
					String key = entry.getKey();
					// A key missing from the database row compares as null and also rejects the
					// operation.
					if(!oldMap.get(key).equals(dbMap.get(key))) {
						throw new BizException(CommonReturnCode.STATUS_DISALLOWED);
					}
				}
				if(newObject == null) {
					row = processDelete(dbObject);
				} else {
					// A snapshot with one field triggers only updateNotify, with no write to the
					// mapper.
					if(oldMap.size() > 1) {
						row = processUpdate(dbObject, newObject);
					} else {
						updateNotify(dbObject, newObject);
					}
				}
			}
		}
		return row;
	}
	
	private boolean needAudit(String dataType) {
		// Meta is expected to be JSON carrying an "audit" boolean. Blank or empty meta, or meta
		// without the flag, means no audit. A found flag is also copied onto the request context.
		Map<String, DictResponse> dataTypeMap = CacheUtil.getCache().getDictMap(null, "log_group");
		if(dataTypeMap != null && dataTypeMap.get(dataType) != null) {
			String meta = dataTypeMap.get(dataType).getMeta();
			if(StringUtils.isNotBlank(meta) 
					&& JSON.parseObject(meta).size() > 0) {
				boolean audit = JSON.parseObject(meta).getBooleanValue("audit");
				RequestContextHolder.getContext().setAudit(audit);
				return audit;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the mapper's count and calls addNotify after the insert, even when the count is
	 * zero.
	 */
	protected int processAdd(T newObject) {
		int num = mapper.insertSelective(newObject);
		addNotify(newObject);
		return num;
	}
	
	protected int processUpdate(T oldObject, T newObject) {
		int num = mapper.updateByUkSelective(newObject);
		updateNotify(oldObject, newObject);
		return num;
	}
	
	protected int processDelete(T oldObject) {
		int num = mapper.deleteByUk(oldObject);
		deleteNotify(oldObject);
		return num;
	}
	
	/**
	 * Empty hooks, run after each direct write.
	 */
	protected void addNotify(T newObject) {
		
	}
	
	protected void updateNotify(T oldObject, T newObject) {
		
	}
	
	protected void deleteNotify(T oldObject) {
		
	}
	
}
