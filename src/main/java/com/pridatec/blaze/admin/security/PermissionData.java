package com.pridatec.blaze.admin.security;

import com.pridatec.blaze.admin.security.data.Directory;

import java.util.List;

/**
 * The directory permissions handed between the permission store and its callers.
 */
public class PermissionData {

	private List<Directory> directories;

	public PermissionData(List<Directory> directories) {
		this.directories = directories;
	}

	public List<Directory> getDirectories() {
		return directories;
	}
}
