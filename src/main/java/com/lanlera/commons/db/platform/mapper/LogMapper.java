package com.lanlera.commons.db.platform.mapper;

import com.lanlera.commons.db.platform.model.Log;
import com.lanlera.db.mybatis.IBaseMapper;

import org.springframework.stereotype.Repository;

/**
 * 
 * @description 系统日志表 Mapper 
 * 
 */ 
@Repository
public interface LogMapper extends IBaseMapper<Log> {
	  
}
