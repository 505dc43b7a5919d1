/*
 * Maps a row of the shared dict table as an application entry. dictKey holds the application code,
 * dictValue its name, dictIcon its icon and priority its sort order. The Add group requires those
 * four, the Edit group requires only id, and JSON output drops null or empty fields.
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

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

/**
 * Application: a dict row of type system_code
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Table(name = "dict")
public class App implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Typed Integer, unlike the Long ids of Admin and Dept, and required only under the Edit
	 * group.
	 */
	@Id
	@GeneratedValue(generator = "JDBC")
	@NotNull(groups = Edit.class, message = "id Required")
	@ShardingUk
	@Column(name = "id")
	private Integer id;

	/**
	 * Always system_code: AppService fixes it in list filters and on add.
	 */
	@ExcelIgnore
	@Column(name = "dict_type")
	private String dictType;

	@ExcelProperty(value = "Application code")
	@NotNull(groups = Add.class, message = "Application code Required")
	@Column(name = "dict_key")
	private String dictKey;

	@ExcelProperty(value = "apply name")
	@NotNull(groups = Add.class, message = "apply name Required")
	@Column(name = "dict_value")
	private String dictValue;

	@ExcelProperty(value = "Icon")
	@NotNull(groups = Add.class, message = "Icon Required")
	@Column(name = "dict_icon")
	private String dictIcon;

	/**
	 * Sheet cells pass through IntegerStringConverter, so imported text must parse as an integer.
	 */
	@ExcelProperty(value = "sort", converter = IntegerStringConverter.class)
	@NotNull(groups = Add.class, message = "sort Required")
	@Column(name = "priority")
	private Integer priority;

	/**
	 * Has no NotNull check, so adds and edits may leave it null; JSON output then omits it.
	 */
	@ExcelProperty(value = "Update time")
	@Column(name = "update_time")
	private Date updateTime;

	public Integer getId() {
		return id;
	}

	public String getDictType() {
		return dictType;
	}

	public String getDictKey() {
		return dictKey;
	}

	public String getDictValue() {
		return dictValue;
	}

	public String getDictIcon() {
		return dictIcon;
	}

	public Integer getPriority() {
		return priority;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * The setter accepts any value, so the system_code rule holds only as long as callers set it.
	 */
	public void setDictType(String dictType) {
		this.dictType = dictType;
	}

	public void setDictKey(String dictKey) {
		this.dictKey = dictKey;
	}

	public void setDictValue(String dictValue) {
		this.dictValue = dictValue;
	}

	public void setDictIcon(String dictIcon) {
		this.dictIcon = dictIcon;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}


}
