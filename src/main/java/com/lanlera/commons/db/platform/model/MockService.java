/*
 * Maps the mock_service table with its generated id as the only field.
 */
package com.lanlera.commons.db.platform.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.lanlera.db.mybatis.annotation.ShardingUk;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mock service entry; only its id is known.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Table(name = "mock_service")
public class MockService implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled from the JDBC generated key after insert; with NON_EMPTY, a new instance serializes
	 * as an empty JSON object.
	 */
	@Id
	@GeneratedValue(generator = "JDBC")
	@ShardingUk
	@Column(name = "id")
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
