/*
 * MyBatis mapper for the admin table, adding lookup by user code, a guarded delete, and the
 * existence check and table creation that PlatformApplicationRunner calls at startup.
 */
package com.lanlera.commons.db.platform.mapper;

import com.lanlera.commons.db.platform.model.Admin;
import com.lanlera.db.mybatis.IBaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

/**
 * 
 * @description 管理员表 Mapper 
 * 
 */ 
@Repository
public interface AdminMapper extends IBaseMapper<Admin> {

	List<Admin> assignments(List<Long> value, List<Long> id);
	
	/**
	 * 根据用户名查询用户
	 * @param userCode
	 * @return
	 */
	@Select("select * from admin where user_code = #{userCode}")
	@ResultMap(value ="BaseResultMap")
	Admin selectByUserCode(String userCode);
	
	/**
	 * Deletes only when is_system is non-zero; returns 0 when the id is absent or its is_system is
	 * 0.
	 */
	@Delete("delete from admin where id=#{id} and is_system !=0")
	int deleteNotSystemAdminById(Long id);
	
	@Select("select count(*) from information_schema.TABLES where table_name = 'admin'")
	int exist();
	
	/**
	 * Has no annotation, so its statement must come from mapper XML.
	 */
	int createTable();
}
