/*
 * Maps one operation-log row and is also the model of log export, each column titled by its
 * @ExcelProperty. There are no validation groups here. logGroup, logRemark and logType line up
 * with the group, remark and type of @SysLog.
 */
package com.lanlera.commons.db.platform.model;

import com.alibaba.excel.annotation.ExcelProperty;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.lanlera.db.mybatis.annotation.ShardingUk;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Operation log row.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Table(name = "log")
public class Log implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled from the JDBC generated key after insert.
	 */
	@Id
	@GeneratedValue(generator = "JDBC")
	@ShardingUk
	@Column(name = "id")
	private Long id;

	@ExcelProperty(value = "Log group")
	@Column(name = "log_group")
	private String logGroup;

	/**
	 * Holds a LogType code, 1 to 5; no converter turns it into a name, so the sheet shows the
	 * number.
	 */
	@ExcelProperty(value = "Log type")
	@Column(name = "log_type")
	private Integer logType;

	@ExcelProperty(value = "Remark")
	@Column(name = "log_remark")
	private String logRemark;

	/**
	 * Operator and IP are plain text with no format check here.
	 */
	@ExcelProperty(value = "Operator")
	@Column(name = "log_user")
	private String logUser;

	@ExcelProperty(value = "IP address")
	@Column(name = "log_ip")
	private String logIp;

	/**
	 * logOperated, logDetail and logOldDetail are free text; NON_EMPTY leaves any of them out of
	 * the JSON when empty.
	 */
	@ExcelProperty(value = "Operation")
	@Column(name = "log_operated")
	private String logOperated;

	@ExcelProperty(value = "Detail")
	@Column(name = "log_detail")
	private String logDetail;

	/**
	 * Kept beside logDetail in its own column, so an export carries both the detail and the old
	 * detail of a row.
	 */
	@ExcelProperty(value = "Old detail")
	@Column(name = "log_old_detail")
	private String logOldDetail;

	/**
	 * A Date, written to the sheet as a date cell.
	 */
	@ExcelProperty(value = "Log time")
	@Column(name = "log_time")
	private Date logTime;

	public Long getId() {
		return id;
	}

	public String getLogGroup() {
		return logGroup;
	}

	public Integer getLogType() {
		return logType;
	}

	public String getLogRemark() {
		return logRemark;
	}

	public String getLogUser() {
		return logUser;
	}

	public String getLogIp() {
		return logIp;
	}

	public String getLogOperated() {
		return logOperated;
	}

	public String getLogDetail() {
		return logDetail;
	}

	public String getLogOldDetail() {
		return logOldDetail;
	}

	public Date getLogTime() {
		return logTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLogGroup(String logGroup) {
		this.logGroup = logGroup;
	}

	public void setLogType(Integer logType) {
		this.logType = logType;
	}

	public void setLogRemark(String logRemark) {
		this.logRemark = logRemark;
	}

	public void setLogUser(String logUser) {
		this.logUser = logUser;
	}

	public void setLogIp(String logIp) {
		this.logIp = logIp;
	}

	public void setLogOperated(String logOperated) {
		this.logOperated = logOperated;
	}

	public void setLogDetail(String logDetail) {
		this.logDetail = logDetail;
	}

	public void setLogOldDetail(String logOldDetail) {
		this.logOldDetail = logOldDetail;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}
}
