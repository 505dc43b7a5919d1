/*
 * Carries a service's result with its return code. buildResult copies code and message from a
 * CommonReturnCode, and setData returns the same object so the payload can be chained onto it.
 */
package com.lanlera.client.model;

import com.lanlera.client.constant.CommonReturnCode;

import java.io.Serializable;

/**
 * Answer of a service-to-service endpoint: a return code, its message and the data.
 */
public class Response<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;

	private String message;

	private T data;

	public static Response buildSuccess() {
		return buildResult(CommonReturnCode.SUCCESS);
	}

	/**
	 * Returns a raw Response, so the caller can assign it to any Response<T> through an unchecked
	 * conversion.
	 */
	public static Response buildResult(CommonReturnCode returnCode) {
		Response response = new Response();
		response.code = returnCode.getCode();
		response.message = returnCode.getMessage();
		return response;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns this, e.g. Response.buildSuccess().setData(list).
	 */
	public Response<T> setData(T data) {
		this.data = data;
		return this;
	}
}
