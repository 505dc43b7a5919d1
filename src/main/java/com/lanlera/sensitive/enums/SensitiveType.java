package com.lanlera.sensitive.enums;

/**
 * Kinds of sensitive data.
 */
public enum SensitiveType {

	PASSWORD, MOBILE_PHONE
}
