/*
 * Wraps the payload of a call to another service in a data field, as CacheUtil does with
 * DictRequest.
 */
package com.lanlera.client.model;

import java.io.Serializable;

/**
 * Body of a service-to-service request.
 */
public class Request<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
