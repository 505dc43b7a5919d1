/*
 * One row of the role_menu table, joining a role id to a menu id; RoleService.grant deletes and
 * reinserts these rows to set the menus a role grants.
 */
package com.lanlera.commons.db.platform.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.lanlera.db.mybatis.annotation.ShardingUk;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Link of a role to a menu it grants.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Table(name = "role_menu")
public class RoleMenu implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "JDBC")
	@ShardingUk
	@Column(name = "id")
	private Long id;

	@Column(name = "role_id")
	private Long roleId;

	@Column(name = "menu_id")
	private Long menuId;

	public Long getId() {
		return id;
	}

	public Long getRoleId() {
		return roleId;
	}

	public Long getMenuId() {
		return menuId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}
}
