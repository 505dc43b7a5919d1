package com.lanlera.commons.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;

import java.util.Date;

/**
 * Sign-in tokens and their expiry.
 */
public class TokenUtils {

	/**
	 * Hours a token stays valid after sign-in or its last check.
	 */
	private static final int TOKEN_EXPIRE_HOURS = 2;

	/**
	 * A new random token for the user.
	 */
	public static String createToken(String username) {
		return IdUtil.fastSimpleUUID();
	}

	public static Date createTokenExpire() {
		return DateUtil.offsetHour(new Date(), TOKEN_EXPIRE_HOURS);
	}
}
