package com.lanlera.client.constant;

/**
 * On and off of a state column: OPEN (0) is enabled, and on admin.is_system the system
 * administrator; CLOSE (1) is disabled.
 */
public enum SwitchEnum {

	OPEN(0), CLOSE(1);

	public final int code;

	SwitchEnum(int code) {
		this.code = code;
	}
}
