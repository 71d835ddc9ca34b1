package com.pridatec.blaze.admin.security.data;

import com.pridatec.blaze.IClone;

/**
 * The persistent class for the permission of one group on one repository path. roleID holds the
 * group name; the permission is a shared DirectoryPermission row.
 */
public class Directory implements IClone {

	private Integer id;

	private String roleID;

	private String dirPath;

	private DirectoryPermission permission;

	public Directory() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getDirPath() {
		return dirPath;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public DirectoryPermission getPermission() {
		return permission;
	}

	public void setPermission(DirectoryPermission permission) {
		this.permission = permission;
	}

	/**
	 * Copies the group and path into the given Directory, and with deep also the permission. The
	 * id of the target is kept.
	 */
	@Override
	public void copyTo(Object clonedObject, boolean deep) {
		Directory dir = (Directory) clonedObject;
		dir.setRoleID(roleID);
		dir.setDirPath(dirPath);
		if (deep) {
			dir.setPermission(permission);
		}
	}
}
