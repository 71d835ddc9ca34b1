package com.pridatec.blaze.admin.group.db;

import com.pridatec.blaze.admin.user.db.UserRole;

import java.util.HashSet;
import java.util.Set;

/**
 * The persistent class for a group. cmRole holds the change-management role of its members
 * ("developer", "approver" or "superadmin").
 */
public class Role {

	/** The role ID. */
	private Integer roleID;

	/** The group name. */
	private String roleName;

	/** The active flag, stored as the text "true" or "false". */
	private String active;

	/** The change-management role of the group. */
	private String cmRole;

	/** The projects of the group. */
	private Set<Project> projects = new HashSet<Project>();

	/** The links of the group to its users. */
	private Set<UserRole> users = new HashSet<UserRole>();

	public Role() {
	}

	public Role(String roleName) {
		this.roleName = roleName;
	}

	public Integer getRoleID() {
		return roleID;
	}

	public void setRoleID(Integer roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getCmRole() {
		return cmRole;
	}

	public void setCmRole(String cmRole) {
		this.cmRole = cmRole;
	}

	public Set<Project> getProjects() {
		return projects;
	}

	public void setProjects(Set<Project> projects) {
		this.projects = projects;
	}

	public Set<UserRole> getUsers() {
		return users;
	}

	public void setUsers(Set<UserRole> users) {
		this.users = users;
	}

	/**
	 * Returns the projects of the group whose type is RMA, or null when the group has no project
	 * set.
	 */
	public Set<Project> getRmaProjects() {
		if (projects == null) {
			return null;
		}
		Set<Project> rmaProjects = new HashSet<Project>();
		for (Project project : projects) {
			if (project.getProjType() == ProjectType.RMA) {
				rmaProjects.add(project);
			}
		}
		return rmaProjects;
	}
}
