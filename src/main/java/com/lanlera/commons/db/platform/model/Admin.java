/*
 * Maps one row of the admin table to a mutable bean used for persistence, request validation,
 * Excel import and export, and JSON output. Column-mapped fields follow the annotation on each
 * field. The transient roleIds, deptName and roleName carry values that are not stored in this
 * table. Validation groups split the checks: the Add group requires account, name, password,
 * mobile, email and state, while the Edit group requires only id. JSON output drops null or empty
 * fields, so unset values such as the transient names are absent from responses.
 */
package com.lanlera.commons.db.platform.model;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.converters.integer.IntegerStringConverter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.lanlera.admin.valid.Add;
import com.lanlera.admin.valid.Edit;
import com.lanlera.db.mybatis.annotation.ShardingUk;
import com.lanlera.sensitive.annotation.Desensitized;
import com.lanlera.sensitive.enums.SensitiveType;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

/**
 * Administrator
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Table(name = "admin")
public class Admin implements Serializable {
	/**
	 * Fixed serialization version: Java serialization compares it when reading, so change it only
	 * when the class changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Required only under the Edit group, so a new admin may arrive without an id. The value comes
	 * from the generator named JDBC rather than from callers.
	 */
	@Id
	@GeneratedValue(generator = "JDBC")
	@NotNull(groups = Edit.class, message = "id Required")
	@ShardingUk
	@Column(name = "id")
	private Long id;

	/**
	 * The Add group rejects a null here but accepts an empty string, since NotNull tests only for
	 * null. The same holds for every Add-required field below.
	 */
	@ExcelProperty(value = "Login account")
	@NotNull(groups = Add.class, message = "Login account Required")
	@Column(name = "user_code")
	private String userCode;

	@ExcelProperty(value = "Administrator name")
	@NotNull(groups = Add.class, message = "Administrator name Required")
	@Column(name = "user_name")
	private String userName;

	@Column(name = "dept_id")
	private Long deptId;

	@Desensitized(type = SensitiveType.PASSWORD)
	@ExcelProperty(value = "password")
	@NotNull(groups = Add.class, message = "password Required")
	@Column(name = "password")
	private String password;

	@Desensitized(type = SensitiveType.PASSWORD)
	@Column(name = "salt")
	private String salt;

	@Column(name = "mfa_key")
	private String mfaKey;

	@Desensitized(type = SensitiveType.MOBILE_PHONE)
	@ExcelProperty(value = "phone number")
	@NotNull(groups = Add.class, message = "phone number Required")
	@Column(name = "mobile")
	private String mobile;

	@ExcelProperty(value = "e-mail address")
	@NotNull(groups = Add.class, message = "e-mail address Required")
	@Column(name = "email")
	private String email;

	@Column(name = "avatar")
	private String avatar;

	/**
	 * Excel cells for state are read and written as text through IntegerStringConverter, so an
	 * imported value must parse as an integer.
	 */
	@ExcelProperty(value = "state", converter = IntegerStringConverter.class)
	@NotNull(groups = Add.class, message = "state Required")
	@com.lanlera.admin.annotation.Dict(value = "switch_state")
	@Column(name = "state")
	private Integer state;

	/**
	 * Shares the switch_state dictionary with state, so it takes the same code values. Unlike
	 * state, it has no Excel header and is not required on Add.
	 */
	@com.lanlera.admin.annotation.Dict(value = "switch_state")
	@Column(name = "is_system")
	private Integer isSystem;

	@Column(name = "token")
	private String token;

	@Column(name = "token_expire")
	private Date tokenExpire;

	@Column(name = "login_count")
	private Integer loginCount;

	@Column(name = "login_error_count")
	private Integer loginErrorCount;

	@Column(name = "locked_expired_time")
	private Date lockedExpiredTime;

	@ExcelProperty(value = "Last login time")
	@Column(name = "last_login_time")
	private Date lastLoginTime;

	@Column(name = "last_login_ip")
	private String lastLoginIp;

	@ExcelProperty(value = "Creation time")
	@Column(name = "create_time")
	private Date createTime;

	@ExcelProperty(value = "Update time")
	@Column(name = "update_time")
	private Date updateTime;

	/**
	 * Transient fields are not mapped to admin columns. roleIds is also kept out of Excel, while
	 * deptName and roleName are exported as display text.
	 */
	@ExcelIgnore
	@Transient
	private Set<Long> roleIds;

	@ExcelProperty(value = "Department")
	@Transient
	private String deptName;
	
	@ExcelProperty(value = "Role")
	@Transient
	private String roleName;

	public Long getId() {
		return id;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getUserName() {
		return userName;
	}

	public Long getDeptId() {
		return deptId;
	}

	public String getPassword() {
		return password;
	}

	public String getSalt() {
		return salt;
	}

	public String getMfaKey() {
		return mfaKey;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatar() {
		return avatar;
	}

	public Integer getState() {
		return state;
	}

	public Integer getIsSystem() {
		return isSystem;
	}

	public String getToken() {
		return token;
	}

	public Date getTokenExpire() {
		return tokenExpire;
	}

	public Integer getLoginCount() {
		return loginCount;
	}

	public Integer getLoginErrorCount() {
		return loginErrorCount;
	}

	public Date getLockedExpiredTime() {
		return lockedExpiredTime;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public String getLastLoginIp() {
		return lastLoginIp;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * Returns the stored set itself, so a caller that modifies it changes this admin's roles.
	 */
	public Set<Long> getRoleIds() {
		return roleIds;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public void setMfaKey(String mfaKey) {
		this.mfaKey = mfaKey;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setIsSystem(Integer isSystem) {
		this.isSystem = isSystem;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenExpire(Date tokenExpire) {
		this.tokenExpire = tokenExpire;
	}

	public void setLoginCount(Integer loginCount) {
		this.loginCount = loginCount;
	}

	public void setLoginErrorCount(Integer loginErrorCount) {
		this.loginErrorCount = loginErrorCount;
	}

	public void setLockedExpiredTime(Date lockedExpiredTime) {
		this.lockedExpiredTime = lockedExpiredTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setLastLoginIp(String lastLoginIp) {
		this.lastLoginIp = lastLoginIp;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Keeps the caller's set by reference, so a later change to that set shows up here.
	 */
	public void setRoleIds(Set<Long> roleIds) {
		this.roleIds = roleIds;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
