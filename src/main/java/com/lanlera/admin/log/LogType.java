package com.lanlera.admin.log;

/**
 * Kind of an operation, stored by its code in log.log_type and audit_info.audit_type.
 */
public enum LogType {

	ADD(1), EDIT(2), DELETE(3), IMPORT(4), EXPORT(5);

	public final int code;

	LogType(int code) {
		this.code = code;
	}
}
