/*
 * Links one User to one Role; both User and Role keep sets of these links.
 */
package com.pridatec.blaze.admin.user.db;

import com.pridatec.blaze.admin.group.db.Role;

/**
 * The persistent class linking a user to one group (Role).
 */
public class UserRole {

	private Integer id;

	private User user;

	private Role role;

	public UserRole() {
	}

	/**
	 * Role stays null until setRole, and User.getActiveUserRoles skips such a link.
	 */
	public UserRole(User user) {
		this.user = user;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}
}
