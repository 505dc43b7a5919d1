package com.lanlera.commons.db.platform.mapper;

import com.lanlera.commons.db.platform.model.App;
import com.lanlera.db.mybatis.IBaseMapper;

import org.springframework.stereotype.Repository;

/**
 * 
 * @description 应用管理 Mapper 
 * 
 */ 
@Repository
public interface AppMapper extends IBaseMapper<App> {
 
}
