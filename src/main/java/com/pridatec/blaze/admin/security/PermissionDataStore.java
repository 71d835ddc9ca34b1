/*
 * Defines the reads and writes a permission store offers over PermissionData, keyed by a role or
 * role array together with a location or permission type.
 */
package com.pridatec.blaze.admin.security;

public interface PermissionDataStore {
	
	PermissionData getAllPermissions()
			throws PermissionAdminException;
	
	void updatePermission(PermissionData permission) throws PermissionAdminException;
	
	PermissionData getPermissionsByRoles(String[] group)
			throws PermissionAdminException;
	
	PermissionData getPermissionsByRoleAndLoc(String group, String location) 
			throws PermissionAdminException;
	
	PermissionData getPermissionsByRole(String group) 
			throws PermissionAdminException;
	
	/**
	 * EntryPermissionChecker calls this with its roles and the entry's path. A null result or an
	 * empty directory list sends the check on to the parent directory.
	 */
	PermissionData getPermissionsByRolesAndLoc(String[] group, String location) 
			throws PermissionAdminException;
	
	PermissionData getPermissionsByRolesAndType(String[] group, String permissionType) 
			throws PermissionAdminException;
	
	void createPermission(PermissionData permission) throws PermissionAdminException;
	
	void removePermission(PermissionData permission) throws PermissionAdminException;
	
}
