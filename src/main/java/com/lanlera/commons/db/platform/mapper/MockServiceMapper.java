package com.lanlera.commons.db.platform.mapper;

import com.lanlera.commons.db.platform.model.MockService;
import com.lanlera.db.mybatis.IBaseMapper;

import org.springframework.stereotype.Repository;

/**
 * 
 * @description 模拟服务 Mapper 
 * 
 */ 
@Repository
public interface MockServiceMapper extends IBaseMapper<MockService> {
	  
}
