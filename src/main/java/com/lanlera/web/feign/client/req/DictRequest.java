/*
 * Body sent with SccDictClient.getDict to pick dictionary rows, with one getter and setter per
 * field; the field names are the JSON keys of that request. dictKey may stay null to read every
 * key of the type.
 */
package com.lanlera.web.feign.client.req;

import java.io.Serializable;

/**
 * Which dictionary rows to read: a system, a type and, optionally, a key.
 */
public class DictRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String systemCode;

	private String dictType;

	private String dictKey;

	public String getSystemCode() {
		return systemCode;
	}

	public String getDictType() {
		return dictType;
	}

	public String getDictKey() {
		return dictKey;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public void setDictType(String dictType) {
		this.dictType = dictType;
	}

	public void setDictKey(String dictKey) {
		this.dictKey = dictKey;
	}
}
