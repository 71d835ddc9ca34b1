package com.pridatec.blaze.admin.user.db;

import java.util.Date;

/**
 * The persistent class for one audit row of a user action, e.g. a login.
 */
public class UserLoginAuditInfo {

	private Integer id;

	/** The ID of the user (User.userID). */
	private Integer userId;

	private String userName;

	private String action;

	private Date actionTime;

	public UserLoginAuditInfo() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Date getActionTime() {
		return actionTime;
	}

	public void setActionTime(Date actionTime) {
		this.actionTime = actionTime;
	}
}
