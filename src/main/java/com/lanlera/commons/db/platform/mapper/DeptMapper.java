package com.lanlera.commons.db.platform.mapper;

import com.lanlera.commons.db.platform.model.Dept;
import com.lanlera.db.mybatis.IBaseMapper;

import org.springframework.stereotype.Repository;

/**
 * 
 * @description 部门 Mapper 
 * 
 */ 
@Repository
public interface DeptMapper extends IBaseMapper<Dept> {
	  
}
