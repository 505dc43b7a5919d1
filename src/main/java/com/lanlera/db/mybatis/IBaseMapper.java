package com.lanlera.db.mybatis;

import tk.mybatis.mapper.common.ConditionMapper;
import tk.mybatis.mapper.common.Mapper;

/**
 * Base mapper of every table: tk's single-table and condition statements, plus the unique-key
 * methods the services call. The unique key ({@code ShardingUk}) is the primary key of every
 * model, so these hand on to the primary-key statements.
 */
public interface IBaseMapper<T> extends Mapper<T>, ConditionMapper<T> {

	/**
	 * @param key the id, or an entity holding it
	 */
	default T selectByUk(Object key) {
		return selectByPrimaryKey(key);
	}

	/**
	 * Updates the non-null fields of the row whose id the entity holds.
	 */
	default int updateByUkSelective(T record) {
		return updateByPrimaryKeySelective(record);
	}

	/**
	 * @param key the id, or an entity holding it
	 */
	default int deleteByUk(Object key) {
		return deleteByPrimaryKey(key);
	}
}
