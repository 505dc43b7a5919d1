/*
 * A plain bean holding the signed-in user's profile, sign-in token and settings, with one getter
 * and setter per field and no logic. AuthInterceptor rebuilds it with fastjson from the JSON
 * cached under "token_<token>". Each property name here is therefore the JSON key it is read from,
 * and renaming one leaves it unset for JSON written before the change.
 */
package com.lanlera.commons.vo.system;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * The signed-in user as the front end and the token cache see it.
 */
public class UserVO implements Serializable {

	/**
	 * Kept at 1 so Java serialization still accepts instances written before a compatible field
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	private Long userId;

	private String username;

	private String realName;

	private String nickName;

	private String avatar;

	private String email;

	private String mobile;

	private String introduction;

	private String contactName;

	private String contactMobile;

	private String contactAddress;

	/**
	 * A primitive, so it is false when never set or when the cached JSON has no "root" key; the
	 * bean property name comes from isRoot.
	 */
	private boolean root;

	/**
	 * Also false by default when unset or absent from the JSON.
	 */
	private boolean bindMfa;

	private String token;

	private Date tokenExpire;

	private Date lastLoginTime;

	private String roles;

	private String homePath;

	/**
	 * Held as Object values, so after a JSON round trip a caller must check each value's type
	 * rather than assume the one it put in.
	 */
	private Map<String, Object> customerSetting;

	public Long getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getRealName() {
		return realName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public boolean isRoot() {
		return root;
	}

	public boolean isBindMfa() {
		return bindMfa;
	}

	public String getToken() {
		return token;
	}

	public Date getTokenExpire() {
		return tokenExpire;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public String getRoles() {
		return roles;
	}

	public String getHomePath() {
		return homePath;
	}

	/**
	 * Returns the held map itself, so changes made through it change this object.
	 */
	public Map<String, Object> getCustomerSetting() {
		return customerSetting;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public void setBindMfa(boolean bindMfa) {
		this.bindMfa = bindMfa;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenExpire(Date tokenExpire) {
		this.tokenExpire = tokenExpire;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public void setHomePath(String homePath) {
		this.homePath = homePath;
	}

	/**
	 * Keeps the caller's map, not a copy.
	 */
	public void setCustomerSetting(Map<String, Object> customerSetting) {
		this.customerSetting = customerSetting;
	}
}
