/*
 * Maps a row of the dept table and also serves as a tree node: parentId links to the parent
 * department, and the transient children list holds sub-departments set by callers. compareTo
 * sorts departments by ascending priority, so a sorted children list follows the sort column. The
 * Add group requires parent, name, description, state and priority. No Edit-group check applies to
 * id, and JSON output omits null or empty fields such as an unset children list.
 */
package com.lanlera.commons.db.platform.model;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.converters.integer.IntegerStringConverter;
import com.alibaba.excel.converters.longconverter.LongStringConverter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.lanlera.admin.valid.Add;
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
 * Administrator Department
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Table(name = "dept")
public class Dept implements Serializable, Comparable<Dept> {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "JDBC")
	@ShardingUk
	@Column(name = "id")
	private Long id;

	/**
	 * Parent id is read and written in Excel as text through LongStringConverter, so an imported
	 * cell must parse as a long.
	 */
	@ExcelProperty(value = "Parent department", converter = LongStringConverter.class)
	@NotNull(groups = Add.class, message = "Parent department Required")
	@Column(name = "parent_id")
	private Long parentId;

	@ExcelProperty(value = "Department name")
	@NotNull(groups = Add.class, message = "Department name Required")
	@Column(name = "dept_name")
	private String deptName;

	@ExcelProperty(value = "Department description")
	@NotNull(groups = Add.class, message = "Department description Required")
	@Column(name = "dept_desc")
	private String deptDesc;

	/**
	 * leader carries no validation constraint. The transient leaderName kept beside it is not
	 * stored and has no Excel header.
	 */
	@ExcelProperty(value = "Leader")
	@Column(name = "leader")
	private String leader;

	@ExcelProperty(value = "state", converter = IntegerStringConverter.class)
	@NotNull(groups = Add.class, message = "state Required")
	@com.lanlera.admin.annotation.Dict(value = "switch_state")
	@Column(name = "state")
	private Integer state;

	@ExcelProperty(value = "sort", converter = IntegerStringConverter.class)
	@NotNull(groups = Add.class, message = "sort Required")
	@Column(name = "priority")
	private Integer priority;

	@ExcelProperty(value = "Creation time")
	@Column(name = "create_time")
	private Date createTime;

	@Column(name = "update_time")
	private Date updateTime;

	/**
	 * Not stored. A null or empty list is left out of JSON, so leaf departments show no children
	 * key.
	 */
	@Transient
	private List<Dept> children;

	@Transient
	private String leaderName;

	/**
	 * Returns the priority difference: priorities 3 and 5 give -2, so the first department sorts
	 * ahead. Both priorities must be non-null, because unboxing a null throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(Dept o) {
		return this.getPriority() - o.getPriority();
	}

	public Long getId() {
		return id;
	}

	public Long getParentId() {
		return parentId;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getDeptDesc() {
		return deptDesc;
	}

	public String getLeader() {
		return leader;
	}

	public Integer getState() {
		return state;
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

	public List<Dept> getChildren() {
		return children;
	}

	public String getLeaderName() {
		return leaderName;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setDeptDesc(String deptDesc) {
		this.deptDesc = deptDesc;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public void setState(Integer state) {
		this.state = state;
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

	public void setChildren(List<Dept> children) {
		this.children = children;
	}

	public void setLeaderName(String leaderName) {
		this.leaderName = leaderName;
	}
}
