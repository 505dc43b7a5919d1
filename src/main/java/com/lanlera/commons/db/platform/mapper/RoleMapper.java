package com.lanlera.commons.db.platform.mapper;

import com.lanlera.commons.db.platform.model.Role;
import com.lanlera.db.mybatis.IBaseMapper;

import java.util.Set;

import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

/**
 * 
 * @description 角色表 Mapper 
 * 
 */ 
@Repository
public interface RoleMapper extends IBaseMapper<Role> {
	 
	/**
	 * 通过id获取用户所拥有的角色id
	 * @param adminId
	 * @return
	 */
	@Select("select role_id from admin_role where admin_id=#{id}")
	Set<Long> selectRoleIdsByAdminId(Long adminId);
	
	/**
	 * 通过id获取用户所拥有的角色
	 * @param adminId
	 * @return
	 */
	@Select("select group_concat(role_name order by role_name separator  \",\") from role where id in (select role_id from admin_role where admin_id=#{id} )")
	String selectRoleNamesByAdminId(Long adminId);
	
	/**
	 * 根据角色id 查询id
	 * @param roleId
	 * @return
	 */
	@Select("select admin_id from admin_role where role_id=#{id}")
	Set<Long> selectAdminIdsByRoleId(Long roleId);
	
	
	/**
	 * 根据角色id 查询id
	 * @param roleId
	 * @return
	 */
	@Select("select menu_id from role_menu where role_id=#{id}")
	Set<Long> selectMenuIdsByRoleId(Long roleId);

}
