package com.lanlera.commons.db.platform.mapper;

import com.lanlera.commons.db.platform.model.AuditInfo;
import com.lanlera.db.mybatis.IBaseMapper;

import org.springframework.stereotype.Repository;

/**
 * 
 * @description 审核信息 Mapper 
 * 
 */ 
@Repository
public interface AuditInfoMapper extends IBaseMapper<AuditInfo> {
	  
}
