/*
 * Read-only queries on the dict table; each selects only a few columns and maps them through
 * BaseResultMap, so the other fields of each Dict stay unset.
 */
package com.lanlera.commons.db.platform.mapper;

import com.lanlera.commons.db.platform.model.Dict;
import com.lanlera.db.mybatis.IBaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

/**
 * 
 * @description 数据字典表 Mapper 
 * 
 */ 
@Repository
public interface DictMapper extends IBaseMapper<Dict> {

	/**
	 * Grouping by type and name gives one row per distinct pair.
	 */
	@Select(" SELECT dict_type,dict_name from dict group by dict_type,dict_name") 
	@ResultMap(value = "BaseResultMap")
	List<Dict> selectAllType();
 
	/**
	 * Entries of all types come back interleaved, ordered only by priority.
	 */
	@Select(" SELECT dict_type,dict_key,dict_value,dict_icon from dict order by priority") 
	@ResultMap(value = "BaseResultMap")
	List<Dict> selectAllDict();
	
	/**
	 * Fills only key and value; an unknown type gives an empty list.
	 */
	@Select("SELECT dict_key,dict_value from dict  where dict_type=#{dictType} order by dict_key") 
	@ResultMap(value = "BaseResultMap")
	List<Dict> selectDictByType(String dictType);
}
