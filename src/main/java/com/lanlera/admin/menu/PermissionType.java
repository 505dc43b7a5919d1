package com.lanlera.admin.menu;

/**
 * Menu types; a menu of type ROOT is a root of the menu tree.
 */
public enum PermissionType {

	ROOT("root");

	private final String code;

	PermissionType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
