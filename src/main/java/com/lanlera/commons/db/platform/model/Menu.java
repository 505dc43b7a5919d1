/*
 * Maps one menu row and is also a node of the menu tree. children is transient, so the table never
 * fills it; it is set by whatever builds the tree, and nodes point upward through parentId. A node
 * whose type equals PermissionType.ROOT's code "root" is a root. compareTo orders siblings by
 * priority, and the Excel heads serve export and import with children left out.
 */
package com.lanlera.commons.db.platform.model;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.lanlera.admin.valid.Add;
import com.lanlera.admin.valid.Edit;
import com.lanlera.db.mybatis.annotation.ShardingUk;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

/**
 * Menu resource: a root, menu or button of one system, identified by its permission code.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Table(name = "menu")
public class Menu implements Serializable, Comparable<Menu> {
	private static final long serialVersionUID = 1L;

	/**
	 * Required only on edit; on add it comes back from the JDBC generated key.
	 */
	@Id
	@GeneratedValue(generator = "JDBC")
	@NotNull(groups = Edit.class, message = "id Required")
	@ShardingUk
	@Column(name = "id")
	private Long id;

	/**
	 * The id of the parent node; no group requires it.
	 */
	@ExcelProperty(value = "Parent menu")
	@Column(name = "parent_id")
	private Long parentId;

	@ExcelProperty(value = "System code")
	@Column(name = "system_code")
	private String systemCode;

	@ExcelProperty(value = "Code")
	@NotNull(groups = Add.class, message = "Code Required")
	@Column(name = "code")
	private String code;

	@ExcelProperty(value = "Title")
	@NotNull(groups = Add.class, message = "Title Required")
	@Column(name = "title")
	private String title;

	/**
	 * Compared against PermissionType codes, e.g. "root" for a root node.
	 */
	@ExcelProperty(value = "Type")
	@NotNull(groups = Add.class, message = "Type Required")
	@Column(name = "type")
	private String type;

	/**
	 * Unlike the Dict and Role models it has no converter; compareTo needs it set on every menu it
	 * sorts.
	 */
	@ExcelProperty(value = "sort")
	@Column(name = "priority")
	private Integer priority;

	@ExcelProperty(value = "Creation time")
	@Column(name = "create_time")
	private Date createTime;

	@ExcelProperty(value = "Update time")
	@Column(name = "update_time")
	private Date updateTime;

	/**
	 * ExcelIgnore keeps the nested list out of the sheet and Transient keeps it out of SQL.
	 */
	@ExcelIgnore
	@Transient
	private List<Menu> children;

	/**
	 * Ascending priority, as Dept compares; both priorities must be non-null.
	 */
	@Override
	public int compareTo(Menu o) {
		// The sign of the difference gives the order: priorities 3 and 5 give -2, so this menu
		// comes first. A null priority throws NullPointerException on unboxing.
		return this.getPriority() - o.getPriority();
	}

	public Long getId() {
		return id;
	}

	public Long getParentId() {
		return parentId;
	}

	public String getSystemCode() {
		return systemCode;
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public Integer getPriority() {
		return priority;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public List<Menu> getChildren() {
		return children;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setChildren(List<Menu> children) {
		this.children = children;
	}
}
