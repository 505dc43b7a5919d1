/*
 * Body of SccLogClient.insertLog, sent as JSON whose keys are these field names. SysLogAspect
 * fills every field except logDetail and logOldDetail, which it leaves null.
 */
package com.lanlera.web.feign.client.req;

import java.io.Serializable;
import java.util.Date;

/**
 * One operation log row to write.
 */
public class LogRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String logGroup;

	private Integer logType;

	private String logRemark;

	/**
	 * The user name AuthInterceptor stored for the request.
	 */
	private String logUser;

	private String logIp;

	/**
	 * HTTP method and request path joined by a space, e.g. "POST /user/edit".
	 */
	private String logOperated;

	private String logDetail;

	private String logOldDetail;

	/**
	 * Set when the log is built, after the logged method returned.
	 */
	private Date logTime;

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
