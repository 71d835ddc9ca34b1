package com.pridatec.blaze.admin.group;

import com.pridatec.blaze.admin.user.UserData;

/**
 * A group as the admin screens see it. Groups sort by name.
 */
public class GroupData implements Comparable<GroupData> {

	private String name;

	private boolean active;

	/** The members of the group; only their names are filled. */
	private UserData[] users;

	/** The projects of the group, each as "name-path-type". */
	private String[] projects;

	public GroupData() {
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

	public UserData[] getUsers() {
		return users;
	}

	public void setUsers(UserData[] users) {
		this.users = users;
	}

	public String[] getProjects() {
		return projects;
	}

	public void setProjects(String[] projects) {
		this.projects = projects;
	}

	@Override
	public int compareTo(GroupData group) {
		return this.getName().compareTo(group.getName());
	}
}
