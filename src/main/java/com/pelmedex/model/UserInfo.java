/*
 * User profile and update state with heavily aliased accessors: the phone field is written by
 * setPhone and setUserId and read by getPhone, getUserId and getProvider, and one boolean and one
 * int each back several differently named setters and getters. A write through any alias therefore
 * changes what every other alias returns.
 */
package com.pelmedex.model;

import java.util.Hashtable;

public final class UserInfo {
	private String muid;
	private int userType;
	private String ace;
	private String phone;
	private String nickname;
	private String messageType;
	private String email;
	private Hashtable charges;
	private Hashtable orders;
	private boolean update;
	private int updateVersion;
	private String updateUrl;
	private String version;

	public void setMuid(String muid) {
		this.muid = muid;
	}

	/**
	 * getUserId and getProvider both return phone, not muid.
	 */
	public String getUserId() {
		return phone;
	}

	public String getProvider() {
		return phone;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * getSubscribeState, getSubscriptionState and getPresenter all return userType.
	 */
	public int getSubscribeState() {
		return userType;
	}

	public int getSubscriptionState() {
		return userType;
	}

	public int getPresenter() {
		return userType;
	}

	public void setAce(String ace) {
		this.ace = ace;
	}

	/**
	 * Returns ace.
	 */
	public String getBalance() {
		return ace;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * Writes nickname, the same field as setNickname.
	 */
	public void setName(String name) {
		this.nickname = name;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	/**
	 * Returns messageType.
	 */
	public String getMemberType() {
		return messageType;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setCharges(Hashtable charges) {
		this.charges = charges;
	}

	/**
	 * Returns the charges table by reference.
	 */
	public Hashtable getRechargeOptions() {
		return charges;
	}

	public void setOrders(Hashtable orders) {
		this.orders = orders;
	}

	/**
	 * getPriceTable and getCurrent both return the orders table.
	 */
	public Hashtable getPriceTable() {
		return orders;
	}

	public Hashtable getCurrent() {
		return orders;
	}

	/**
	 * Four setters write the single update flag, so setLoggedIn(false) also makes hasNewVersion
	 * and isFirstLaunch return false.
	 */
	public void setUpdate(boolean update) {
		this.update = update;
	}

	public void setHasNewVersion(boolean update) {
		this.update = update;
	}

	public void setFirstLaunch(boolean update) {
		this.update = update;
	}

	public void setLoggedIn(boolean update) {
		this.update = update;
	}

	public boolean hasNewVersion() {
		return update;
	}

	public boolean isFirstLaunch() {
		return update;
	}

	/**
	 * setUpdateVersion, setUpdateType and setUpgradeType share one int that getUpdateType,
	 * getUpgradeType and getState all return.
	 */
	public void setUpdateVersion(int updateVersion) {
		this.updateVersion = updateVersion;
	}

	public void setUpdateType(int updateVersion) {
		this.updateVersion = updateVersion;
	}

	public void setUpgradeType(int updateVersion) {
		this.updateVersion = updateVersion;
	}

	/**
	 * Stores the int as decimal text in phone, so 42 becomes "42" and replaces any phone number
	 * set earlier.
	 */
	public void setUserId(int userId) {
		this.phone = String.valueOf(userId);
	}

	public int getUpdateType() {
		return updateVersion;
	}

	public int getUpgradeType() {
		return updateVersion;
	}

	public int getState() {
		return updateVersion;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	/**
	 * Returns updateUrl.
	 */
	public String getLinkUrl() {
		return updateUrl;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
}
