package com.lanlera.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.pagehelper.Page;
import com.lanlera.client.constant.CommonReturnCode;

/**
 * Answer of every controller: a return code, its message, the data and, for a page, the total
 * count.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WebResponse<T> {

	private int code;

	private String message;

	private T data;

	private Long total;

	public static WebResponse buildSuccess() {
		return buildResult(CommonReturnCode.SUCCESS);
	}

	public static WebResponse buildResult(CommonReturnCode returnCode) {
		WebResponse response = new WebResponse();
		response.code = returnCode.getCode();
		response.message = returnCode.getMessage();
		return response;
	}

	public WebResponse<T> putData(T data) {
		this.data = data;
		return this;
	}

	/**
	 * The page's rows as data, and the count of all matching rows as total.
	 */
	public WebResponse putPage(Page<?> page) {
		this.data = (T) page.getResult();
		this.total = page.getTotal();
		return this;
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

	public Long getTotal() {
		return total;
	}
}
