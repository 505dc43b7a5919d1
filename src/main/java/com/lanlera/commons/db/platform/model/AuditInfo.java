/*
 * Maps one audit_info row: a change kept with its entity type, old and new JSON, applicant, kind
 * and state. auditType takes LogType codes and auditState takes AuditState codes, both stored as
 * plain integers.
 */
package com.lanlera.commons.db.platform.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.lanlera.db.mybatis.annotation.ShardingUk;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A change held for audit: the entity type, its old and new data as JSON, who asked and the state.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Table(name = "audit_info")
public class AuditInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled from the JDBC generated key after insert, so it is null on a new row.
	 */
	@Id
	@GeneratedValue(generator = "JDBC")
	@ShardingUk
	@Column(name = "id")
	private Long id;

	@Column(name = "data_type")
	private String dataType;

	/**
	 * Both data fields hold JSON text as a string; NON_EMPTY also drops an empty string from the
	 * serialized output.
	 */
	@Column(name = "data_old")
	private String dataOld;

	@Column(name = "data_new")
	private String dataNew;

	@Column(name = "applicant")
	private String applicant;

	/**
	 * Holds a LogType code: 1 add, 2 edit, 3 delete, 4 import, 5 export.
	 */
	@Column(name = "audit_type")
	private Integer auditType;

	/**
	 * Holds an AuditState code; WAIT, code 0, is the only state that enum defines.
	 */
	@Column(name = "audit_state")
	private Integer auditState;

	/**
	 * No annotation here sets it, so it holds whatever the writer or the table supplies.
	 */
	@Column(name = "create_time")
	private Date createTime;

	public Long getId() {
		return id;
	}

	public String getDataType() {
		return dataType;
	}

	public String getDataOld() {
		return dataOld;
	}

	public String getDataNew() {
		return dataNew;
	}

	public String getApplicant() {
		return applicant;
	}

	public Integer getAuditType() {
		return auditType;
	}

	public Integer getAuditState() {
		return auditState;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setDataOld(String dataOld) {
		this.dataOld = dataOld;
	}

	public void setDataNew(String dataNew) {
		this.dataNew = dataNew;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public void setAuditType(Integer auditType) {
		this.auditType = auditType;
	}

	public void setAuditState(Integer auditState) {
		this.auditState = auditState;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
