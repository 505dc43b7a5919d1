/*
 * Reads and deletes menu rows. Per-admin queries walk menu through role_menu, role and admin_role
 * to admin, keeping only roles whose state is 0; filtering on a.id makes those left joins keep
 * matched rows only. A system_code of '*' puts a menu in every system, type 'button' rows are left
 * out of navigation lists, and lists sort by parent_id then priority. Removing a subtree takes two
 * calls in order: deleteChildrenButton deletes grandchildren found through the children, then
 * deleteChildrenMenu deletes the children; reversed, the grandchildren are no longer reachable.
 * The grandchild delete reads ids through a derived table because MySQL rejects a subquery on the
 * table being deleted.
 */
package com.lanlera.commons.db.platform.mapper;

import com.lanlera.commons.db.platform.model.Menu;
import com.lanlera.db.mybatis.IBaseMapper;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

/**
 * 
 * @description 菜单表 Mapper 
 * 
 */ 
@Repository
public interface MenuMapper extends IBaseMapper<Menu> {
	/**
	 * 查询所有系统
	 * @return
	 */
	@Select("SELECT distinct system_code from menu")
	List<String> selectAllSystemCode();
	
	/**
	 * 查询用户可见的系统
	 * @param id
	 * @return
	 */
	@Select("select distinct m.system_code from menu m "
			+ "left join role_menu rm on m.id= rm.menu_id "
			+ "left join role r on r.id= rm.role_id "
			+ "left join admin_role ar on r.id= ar.role_id "
			+ "left join admin a on a.id = ar.admin_id "
			+ "where m.type !='button' and a.id=#{id}"
			+ "  and r.state = 0 ")
	List<String> selectAllSystemCodeByUserId(@Param("id")Long id);
	
	
	/**
	 * 查询所有菜单编码
	 * @return
	 */
	@Select("select code from menu")
	Set<String> selectAllCode();
	
	/**
	 * 查询用户拥有的菜单编码
	 * @param id
	 * @return
	 */
	@Select("select m.code from menu m "
			+ " left join role_menu rm on m.id= rm.menu_id "
			+ " left join role r on r.id= rm.role_id "
			+ " left join admin_role ar on r.id= ar.role_id "
			+ " left join admin a on a.id = ar.admin_id "
			+ " where a.id=#{id} "
			+ " and r.state = 0")
	Set<String> selectAllCodeByAdminId(@Param("id")Long id);
	

	@Select("select * from menu m order by m.parent_id,m.priority")
	@ResultMap(value ="BaseResultMap")
	List<Menu> selectAllMenu();
	
 	/**
 	 * Selects only id, system_code and title, so other Menu fields stay unset; a role with no
 	 * menus gives an empty list, because the r.id filter drops unmatched join rows.
 	 */
 	@Select("select m.id,m.system_code, m.title from menu m "
			+ "left join role_menu rm on m.id = rm.menu_id "
			+ "left join role r on r.id = rm.role_id "
			+ "where r.id = #{id} order by m.parent_id,m.priority")
	@ResultMap(value ="BaseResultMap")
	List<Menu> selectAllMenuByRoleId(@Param("id")Long id);
	
	@Select("select * from menu m where type !='button' order by m.parent_id,m.priority")
	@ResultMap(value ="BaseResultMap")
	List<Menu> selectMenu();
	
	
	@Select("select * from menu m where (system_code = #{systemCode} or system_code = '*') order by m.parent_id,m.priority")
	@ResultMap(value ="BaseResultMap")
	List<Menu> selectSystemAllMenu(@Param("systemCode") String systemCode);
	
	@Select("select * from menu m where (system_code = #{systemCode} or system_code = '*') and  type !='button' order by m.parent_id,m.priority")
	@ResultMap(value ="BaseResultMap")
	List<Menu> selectSystemMenu(@Param("systemCode") String systemCode);
	
	
	/**
	 * distinct removes duplicates when the admin reaches the same menu through several roles.
	 */
	@Select(
			"select distinct m.* from menu m "
			+ "left join role_menu rm on m.id= rm.menu_id "
			+ "left join role r on r.id= rm.role_id "
			+ "left join admin_role ar on r.id= ar.role_id "
			+ "left join admin a on a.id = ar.admin_id where "
			+ "(m.system_code = #{systemCode} or m.system_code = '*') "
			+ "and m.type !='button' and a.id=#{id} and r.state = 0 order by m.parent_id,m.priority")
	@ResultMap(value ="BaseResultMap")
	List<Menu> selectSystemMenuByUserId(@Param("systemCode")String systemCode,@Param("id")Long id);

	/**
	 * Has no annotation, so its statement must come from mapper XML.
	 */
	int updateSystemCode(@Param("parentId")Long parentId,@Param("systemCode")String systemCode);
	
	/**
	 * 删除所有的子节点
	 * @param id
	 * @return
	 */
	@Delete("delete from menu where parent_id = #{id}")
	int deleteChildrenMenu(@Param(value="id") Long id);
	
	/**
	 * 删除子节点下的所有子节点
	 * @param id
	 * @return
	 */
	@Delete("delete from menu where parent_id in ("
			+ "select id from ( "
			+ "select id "
			+ " from menu "
			+ "where  parent_id = #{id} ) as temp)")
	int deleteChildrenButton(@Param(value="id") Long id);
}
