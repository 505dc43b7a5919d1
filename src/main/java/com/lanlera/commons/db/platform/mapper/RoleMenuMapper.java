/*
 * MyBatis mapper for role-to-menu link rows; its four added methods carry no annotations, so their
 * statements must come from mapper XML.
 */
package com.lanlera.commons.db.platform.mapper;

import com.lanlera.commons.db.platform.model.RoleMenu;
import com.lanlera.db.mybatis.IBaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Service;

/**
 * 
 * @description role_menu Mapper 
 * 
 */ 
@Service
public interface RoleMenuMapper extends IBaseMapper<RoleMenu> {
 	 
	List<Long> assignments(List<String> value);

	int deleteChildrenButton(@Param("id") Long id);

	int deleteChildrenMenu(@Param("id") Long id);
	
	/**
	 * Inserts the whole list in one statement and accepts any RoleMenu subtype.
	 */
	int insertList(List<? extends RoleMenu> roleMenus);
}
