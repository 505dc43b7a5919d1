/*
 * MyBatis mapper for admin-to-role link rows, adding a batch insert.
 */
package com.lanlera.commons.db.platform.mapper;

import com.lanlera.commons.db.platform.model.AdminRole;
import com.lanlera.db.mybatis.IBaseMapper;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 
 * @description 角色用户关联表 Mapper 
 * 
 */ 
@Service
public interface AdminRoleMapper extends IBaseMapper<AdminRole> {
	
	/**
	 * Inserts every row in the list in one statement, and accepts any AdminRole subtype.
	 */
	int insertList(List<? extends AdminRole> adminRoles);
}
