package com.lanlera.admin.audit;

/**
 * State of an audit_info row; WAIT is a change waiting for its audit.
 */
public enum AuditState {

	WAIT(0);

	public final int code;

	AuditState(int code) {
		this.code = code;
	}
}
