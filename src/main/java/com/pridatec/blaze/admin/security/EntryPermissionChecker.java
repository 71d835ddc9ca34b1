/*
 * Decides whether a set of roles may read, write or reach a repository entry. The constructor
 * works out the entry's path and loads the roles' permission data for that path from the
 * permission store. hasAccess and hasPermission scan the directory permissions in that data. When
 * no data exists, they build a checker for the parent directory, or the repository root, and ask
 * it instead. This repeats up the tree until data is found or the path is "/".
 */
package com.pridatec.blaze.admin.security;

import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.template.repository.NdRomDirectory;
import com.blazesoft.template.repository.NdRomEntry;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.security.NdPromAuthorizationException;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.security.data.Directory;
import com.pridatec.blaze.admin.security.data.DirectoryPermission;
import com.pridatec.blaze.repo.util.RepositorySupport;

/**
 * Checks whether role has permission or not on the given path/file/directory
 * 
 */
public class EntryPermissionChecker implements AuthManagerConstants {

    /**
     * @param entry
     * @param permissionType
     * @param roles
     * @throws NdPromAuthorizationException
     */
	public EntryPermissionChecker(NdRomEntry entry, String permissionType, String[] roles) throws NdPromAuthorizationException {
        // The path is the entry's location string, or its storage name when it has no location.
        // This path is the key used for the permission lookup.
        this.entry = entry;
        NdLocation location = entry.getLocation();
        if (location == null)
            path = entry.getStorageName();
        else
            path = location.toString();
        this.permissionType = permissionType;
        this.roles = roles;
        // Permission data is loaded once here, so a later setPath, setRoles or setPermissionType
        // does not reload it.
        _loadPermissionData();
    }

    public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPermissionType() {
		return permissionType;
	}

	public void setPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}

	public String[] getRoles() {
		return roles;
	}

	public void setRoles(String[] roles) {
		this.roles = roles;
	}

	/**
     * Checks whether role has permission on the given file/directory
     * 
     * @return true/false
     */
	public boolean hasAccess() {
        // Returns true as soon as any directory's entry access is not "0". A null value also
        // counts as access, since "0".equals(null) is false. For example, directories with "0" and
        // "1" give true, and all "0" gives false.
        boolean access = false;
        if (this.permData != null && this.permData.getDirectories() != null && this.permData.getDirectories().size() > 0) {
        	for (Directory dir : this.permData.getDirectories()) {
        		DirectoryPermission perm = dir.getPermission();
        		if (!"0".equals(perm.getEntryAccess()))
        			return true;
        	}
        } else {
        	// No permission data for this entry: fall back to the parent directory
        	try {
				// The climb stops at "/" with false. A NdRomException while finding the parent is
				// swallowed, and the method returns false.
				if (this.path.equals("/"))
					return false;
				NdRomDirectory pd = entry.getParentDirectory();
				if (pd == null)
					pd = entry.getRomRoot();
				EntryPermissionChecker epc = new EntryPermissionChecker(pd, this.permissionType, this.roles);
				return epc.hasAccess();
			} catch (NdRomException e) {

			}
        }
        return access;
    }

    /**
     * Checks whether role has permission or not on the given file/directory
     * 
     * @return true/false
     * @throws NdPromAuthorizationException
     */
    public boolean hasPermission() throws NdPromAuthorizationException {
        // With a read type, either ContentRead or ContentWrite of "1" grants permission. With a
        // write type, only ContentWrite of "1" does. Types are compared ignoring case, and any
        // other type finds nothing and returns false. For example, read with ContentRead "0" and
        // ContentWrite "1" returns true.
        boolean isPermission = false;
        if (permData != null && permData.getDirectories() != null && permData.getDirectories().size() > 0) {
	        for (Directory dir : permData.getDirectories()) {
	        	DirectoryPermission perm = dir.getPermission();
	        	if (AuthManagerConstants.SECURITY_PERM_TYPE_READ.equalsIgnoreCase(permissionType)) {
	        		if ("1".equals(perm.getContentRead()) || "1".equals(perm.getContentWrite())) {
	        			return true;
	        		}
	        	} else if (AuthManagerConstants.SECURITY_PERM_TYPE_WRITE.equalsIgnoreCase(permissionType)) {
	        		if ("1".equals(perm.getContentWrite())) {
	        			return true;
	        		}
	        	}
	        }
        } else {
	        // No permission data for this entry: fall back to the parent directory
	        try {
				if (this.path.equals("/"))
					return false;
				NdRomEntry pd = null;
				// The parent is found through RepositorySupport here, not through
				// entry.getParentDirectory as in hasAccess.
				NdRomEntry parentEntry = RepositorySupport.getParentDirectory(entry);
				if (parentEntry == null)
					pd = entry.getRomRoot();
				else
					pd = parentEntry;
				EntryPermissionChecker epc = new EntryPermissionChecker(pd, permissionType, roles);
				return epc.hasPermission();
			} catch (NdRomException e) {
				// Unlike hasAccess, a repository error here is rethrown as an authorization
				// exception rather than read as a denial.
				throw new NdPromAuthorizationException(e);
			}
        }
        return isPermission;
    }

    /**
     * Loads the permission data of the roles for the current path.
     * 
     * @throws NdPromAuthorizationException
     */
    private void _loadPermissionData() throws NdPromAuthorizationException {
        try {
        	// The store is fetched on every load. Store and lookup errors are both wrapped so the
        	// constructor throws only NdPromAuthorizationException.
        	PermissionDataStore permStore = PridatecUtils.loadPermDataStore();
			this.permData = permStore.getPermissionsByRolesAndLoc(this.roles, this.path);
		} catch (NdRMAException e) {
			throw new NdPromAuthorizationException(e);
		} catch (PermissionAdminException e) {
			throw new NdPromAuthorizationException(e);
		}
    }
    
    /**
     * This may be null if the store returns null. Both checks test for null and for an empty
     * directory list before scanning.
     */
    private PermissionData permData;
    
    private String permissionType;
    
    private String path;
    
    private String[] roles;
    
    private NdRomEntry entry;

}
