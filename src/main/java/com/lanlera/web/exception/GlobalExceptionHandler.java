/*
 * Turns a BizException into a response carrying its return code, after logging its message at info
 * level. Turns a BindException into a response with the PARAM_ILLEGAL code and the validation
 * message of the first error.
 */
package com.lanlera.web.exception;

import com.lanlera.client.constant.CommonReturnCode;
import com.lanlera.client.exception.BizException;
import com.lanlera.client.model.WebResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers a refused request, or a failed validation, with its return code and message.
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

	private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

	@ExceptionHandler(BizException.class)
	public WebResponse handleBizException(BizException e) {
		log.info("Refused: {}", e.getMessage());
		return WebResponse.buildResult(e.getReturnCode());
	}

	/**
	 * Also covers MethodArgumentNotValidException, a BindException of a request body.
	 */
	@ExceptionHandler(BindException.class)
	public WebResponse handleBindException(BindException e) {
		// Only the first error is reported; with several invalid fields the others are dropped.
		ObjectError error = e.getAllErrors().get(0);
		return WebResponse.buildResult(new CommonReturnCode(CommonReturnCode.PARAM_ILLEGAL.getCode(), error.getDefaultMessage()));
	}
}
