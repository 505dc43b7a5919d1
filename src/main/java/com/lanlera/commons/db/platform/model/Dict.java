/*
 * Maps one dict row and is also the spreadsheet row of dictionary export and import, whose heads
 * come from @ExcelProperty. The Add and Edit groups split the checks: an add needs type, name, key
 * and value, an edit needs only the id. The id is read back from the database after insert.
 */
package com.lanlera.commons.db.platform.model;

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
 * Dictionary entry: a key and its value within a dictionary type, for one system or "*" for all.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Table(name = "dict")
public class Dict implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Integer, where the other tables use Long; only the Edit group requires it, so an add leaves
	 * it for the database to generate.
	 */
	@Id
	@GeneratedValue(generator = "JDBC")
	@NotNull(groups = Edit.class, message = "id Required")
	@ShardingUk
	@Column(name = "id")
	private Integer id;

	/**
	 * NotNull lets an empty string through; only a missing value fails the Add check.
	 */
	@ExcelProperty(value = "Dictionary type")
	@NotNull(groups = Add.class, message = "Dictionary type Required")
	@Column(name = "dict_type")
	private String dictType;

	@ExcelProperty(value = "Dictionary name")
	@NotNull(groups = Add.class, message = "Dictionary name Required")
	@Column(name = "dict_name")
	private String dictName;

	/**
	 * Within one type and one system code, this key is what picks an entry.
	 */
	@ExcelProperty(value = "Dictionary key")
	@NotNull(groups = Add.class, message = "Dictionary key Required")
	@Column(name = "dict_key")
	private String dictKey;

	/**
	 * Required on add like the key; icon and meta below are optional.
	 */
	@ExcelProperty(value = "Dictionary value")
	@NotNull(groups = Add.class, message = "Dictionary value Required")
	@Column(name = "dict_value")
	private String dictValue;

	@ExcelProperty(value = "Icon")
	@Column(name = "dict_icon")
	private String dictIcon;

	@ExcelProperty(value = "Meta")
	@Column(name = "meta")
	private String meta;

	/**
	 * Checked by neither group, so an add may leave it null.
	 */
	@ExcelProperty(value = "System code")
	@Column(name = "system_code")
	private String systemCode;

	/**
	 * IntegerStringConverter reads and writes the cell as text, e.g. a text cell "10" becomes
	 * priority 10. The head is "sort", and since import matches columns by head, an uploaded sheet
	 * must use that exact title.
	 */
	@ExcelProperty(value = "sort", converter = IntegerStringConverter.class)
	@Column(name = "priority")
	private Integer priority;

	/**
	 * No validation group covers the two times; they go to the sheet as dates.
	 */
	@ExcelProperty(value = "Creation time")
	@Column(name = "create_time")
	private Date createTime;

	@ExcelProperty(value = "Update time")
	@Column(name = "update_time")
	private Date updateTime;

	public Integer getId() {
		return id;
	}

	public String getDictType() {
		return dictType;
	}

	public String getDictName() {
		return dictName;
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

	public String getMeta() {
		return meta;
	}

	public String getSystemCode() {
		return systemCode;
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

	public void setId(Integer id) {
		this.id = id;
	}

	public void setDictType(String dictType) {
		this.dictType = dictType;
	}

	public void setDictName(String dictName) {
		this.dictName = dictName;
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

	public void setMeta(String meta) {
		this.meta = meta;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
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
}
