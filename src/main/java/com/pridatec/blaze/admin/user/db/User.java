package com.pridatec.blaze.admin.user.db;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The persistent class for a user. The user is linked to its groups (Role) through UserRole rows.
 */
public class User {

	/** The user ID. */
	private Integer userID;

	/** The login name of the user. */
	private String userName;

	/** The active flag, stored as the text "true" or "false". */
	private String active;

	/** The number of failed logins since the last reset. */
	private Integer loginFailureCount;

	/** The time of the last successful login. */
	private Date lastLoginTime;

	/** Defaults to the time of construction; the unlock action resets it. */
	private Date creationDate = new Date();

	/** The links of this user to its groups. */
	private Set<UserRole> roles = new HashSet<UserRole>();

	/** The group names given with a new user. Not stored. */
	private String[] roleStrs;

	public User() {
	}

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public Integer getLoginFailureCount() {
		return loginFailureCount;
	}

	public void setLoginFailureCount(Integer loginFailureCount) {
		this.loginFailureCount = loginFailureCount;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Set<UserRole> getRoles() {
		return roles;
	}

	public void setRoles(Set<UserRole> roles) {
		this.roles = roles;
	}

	public String[] getRoleStrs() {
		return roleStrs;
	}

	public void setRoleStrs(String[] roleStrs) {
		this.roleStrs = roleStrs;
	}

	/**
	 * Returns the user roles whose group is active ("true"); an empty list when there is none.
	 */
	public List<UserRole> getActiveUserRoles() {
		List<UserRole> activeRoles = new ArrayList<UserRole>();
		if (roles != null) {
			for (UserRole userRole : roles) {
				if (userRole.getRole() != null && Boolean.parseBoolean(userRole.getRole().getActive())) {
					activeRoles.add(userRole);
				}
			}
		}
		return activeRoles;
	}
}
