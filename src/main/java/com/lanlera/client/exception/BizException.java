package com.lanlera.client.exception;

import com.lanlera.client.constant.CommonReturnCode;

/**
 * A refused request; the exception handler answers it with its return code and message.
 */
public class BizException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final CommonReturnCode returnCode;

	public BizException(CommonReturnCode returnCode) {
		super(returnCode.getMessage());
		this.returnCode = returnCode;
	}

	public CommonReturnCode getReturnCode() {
		return returnCode;
	}
}
