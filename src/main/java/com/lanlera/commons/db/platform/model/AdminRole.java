/*
 * Maps one admin_role row, linking an administrator id to a role id. NON_EMPTY leaves null fields
 * out of the JSON.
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
 * Link of an administrator to a role.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Table(name = "admin_role")
public class AdminRole implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The JDBC generator has the mapper read the generated key back after an insert, so id stays
	 * null until the row is written.
	 */
	@Id
	@GeneratedValue(generator = "JDBC")
	@ShardingUk
	@Column(name = "id")
	private Long id;

	/**
	 * Holds the id of an administrator row; the pair with roleId is the whole content of the link.
	 */
	@Column(name = "admin_id")
	private Long adminId;

	@Column(name = "role_id")
	private Long roleId;

	public Long getId() {
		return id;
	}

	public Long getAdminId() {
		return adminId;
	}

	public Long getRoleId() {
		return roleId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setAdminId(Long adminId) {
		this.adminId = adminId;
	}

	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}
}
