package com.pridatec.blaze.admin.user;

/**
 * The user as the admin screens and the authorization manager see it: name, active and lock
 * flags, and the names of its groups.
 */
public class UserData {

	private String name;

	private boolean active;

	private boolean lock;

	/** The names of the user's groups. */
	private String[] roles;

	public UserData() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public String[] getRoles() {
		return roles;
	}

	public void setRoles(String[] roles) {
		this.roles = roles;
	}
}
