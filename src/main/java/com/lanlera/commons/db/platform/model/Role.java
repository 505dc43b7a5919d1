/*
 * Maps one role row and is the model of role export and import. adminIds and menuIds are
 * transient, so the mapper neither reads nor writes them; they carry a role's administrators and
 * menus next to it. An add needs name and state, an edit needs the id.
 */
package com.lanlera.commons.db.platform.model;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.converters.integer.IntegerStringConverter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.lanlera.admin.valid.Add;
import com.lanlera.admin.valid.Edit;
import com.lanlera.db.mybatis.annotation.ShardingUk;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

/**
 * Role: a named set of menus granted to administrators.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Table(name = "role")
public class Role implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Required only on edit; on add the database generates it and the mapper reads it back.
	 */
	@Id
	@GeneratedValue(generator = "JDBC")
	@NotNull(groups = Edit.class, message = "id Required")
	@ShardingUk
	@Column(name = "id")
	private Long id;

	@ExcelProperty(value = "Role name")
	@NotNull(groups = Add.class, message = "Role name Required")
	@Column(name = "role_name")
	private String roleName;

	/**
	 * Read against the switch_state dictionary; the annotation is written fully qualified because
	 * the model class Dict in this package would otherwise take the simple name.
	 * IntegerStringConverter lets a text cell such as "0" import as 0.
	 */
	@ExcelProperty(value = "state", converter = IntegerStringConverter.class)
	@NotNull(groups = Add.class, message = "state Required")
	@com.lanlera.admin.annotation.Dict(value = "switch_state")
	@Column(name = "state")
	private Integer state;

	@ExcelProperty(value = "Creation time")
	@Column(name = "create_time")
	private Date createTime;

	@ExcelProperty(value = "Update time")
	@Column(name = "update_time")
	private Date updateTime;

	/**
	 * A Set, so each administrator id appears once however often it is added.
	 */
	@ExcelIgnore
	@Transient
	private Set<Long> adminIds;

	/**
	 * A Set for the same reason: each menu id appears once.
	 */
	@ExcelIgnore
	@Transient
	private Set<Long> menuIds;

	public Long getId() {
		return id;
	}

	public String getRoleName() {
		return roleName;
	}

	public Integer getState() {
		return state;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public Set<Long> getAdminIds() {
		return adminIds;
	}

	public Set<Long> getMenuIds() {
		return menuIds;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setAdminIds(Set<Long> adminIds) {
		this.adminIds = adminIds;
	}

	public void setMenuIds(Set<Long> menuIds) {
		this.menuIds = menuIds;
	}
}
