/*
 * One dictionary row answered by SccDictClient.getDict, read from the JSON body by these field
 * names, with one getter and setter per field.
 */
package com.lanlera.web.feign.client.res;

import java.io.Serializable;

/**
 * One dictionary row.
 */
public class DictResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dictType;

	private String dictName;

	private String dictKey;

	private String dictValue;

	private String dictIcon;

	private String meta;

	/**
	 * The system the row belongs to, or "*" for a row shared by all systems.
	 */
	private String systemCode;

	/**
	 * getDict answers the rows ordered by this value; as an Integer it is null when the row
	 * carries none.
	 */
	private Integer priority;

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
}
