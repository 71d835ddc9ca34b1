/*
 * Enforces per-user read and write permissions on repository entries and projects, based on roles
 * held in a user data store. openConnection validates the credentials and remembers the
 * repository. It then loads the stored user record and logs the login, unless the session uses the
 * fixed CM password. checkPromAuthorizationRequest maps each listed request type to a target
 * entry, a location path and a read or write permission. It consults a per-connection cache keyed
 * on path plus permission, and otherwise asks EntryPermissionChecker with the user's roles.
 * closeConnection empties that cache, so decisions last only for one connection.
 */
package com.pridatec.blaze.admin.security;

import com.blazesoft.repository.base.NdRepository;
import com.blazesoft.repository.base.NdRepositoryAuthorizationException;
import com.blazesoft.repository.base.NdRepositoryAuthorizationManager;
import com.blazesoft.repository.base.NdRepositoryAuthorizationRequest;
import com.blazesoft.repository.base.NdRepositorySupport;
import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.template.repository.NdPromEntry;
import com.blazesoft.template.repository.NdPromProject;
import com.blazesoft.template.repository.security.NdPromAuthorizationException;
import com.blazesoft.template.repository.security.NdPromAuthorizationManager;
import com.blazesoft.template.repository.security.NdPromAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromDirectoryEntriesListAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromDirectoryEntryCreateAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromDirectoryEntryDeleteAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromDirectoryEntryLookupAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromDirectoryItemAddAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromDirectoryItemRemoveAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromDirectoryVersioningAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromEntryAttributesReadAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromEntryAttributesWriteAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromEntryManagementPropertiesListAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromEntryManagementPropertiesReadAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromEntryManagementPropertiesWriteAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromEntryManagementPropertyValuesReadAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromEntryManagementPropertyValuesWriteAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromItemContentReadAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromItemContentWriteAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromProjectContentWriteAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromProjectDirectoriesListAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromProjectDirectoryAddAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromProjectDirectoryRemoveAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromProjectEntryLookupAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromProjectFilterReadAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromProjectFilterWriteAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromProjectProjectAttributesReadAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromProjectSubprojectAddAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromProjectSubprojectRemoveAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromProjectSubprojectsListAuthorizationRequest;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.user.UserAdminException;
import com.pridatec.blaze.admin.user.UserData;
import com.pridatec.blaze.admin.user.UserDataStore;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Serves as both the repository-level and the Prom-level authorization manager, so one instance
 * holds the user and cache state that both sets of callbacks share.
 */
public class RepositoryAuthorizationManager implements
		NdRepositoryAuthorizationManager, NdPromAuthorizationManager,
		AuthManagerConstants {

	/**
	 * Replaced in _init by the record from the user data store, whose roles drive every permission
	 * check; it stays null for CM-password sessions, which never reach the role lookup.
	 */
	private UserData _currentUser;
	/**
	 * Set by checkCredentials during openConnection and read back in checkPromAuthorizationRequest
	 * to fetch the session password, so openConnection must run before any Prom check.
	 */
	private NdRepository _repository;
	/**
	 * Maps location path concatenated with the permission constant to the earlier allow or deny
	 * result; it is created in _init, created lazily on first check if still null, and cleared on
	 * closeConnection.
	 */
	private Hashtable<String, RepositoryAuthorizationManager._PermissionCache> _permCache;
	private static Logger LOG = Logger.getLogger(RepositoryAuthorizationManager.class);

	/**
	 * Returns without throwing for every repository-level request, so all enforcement in this
	 * class happens in checkPromAuthorizationRequest.
	 */
	public void checkAuthorizationRequest(NdRepositoryAuthorizationRequest request)
			throws NdRepositoryAuthorizationException {
	}

	public void closeConnection(NdRepository repository)
			throws NdRepositoryAuthorizationException {
		// Only the cached decisions are dropped; _currentUser and _repository keep their values
		// until the next openConnection overwrites them.
		if (_permCache != null) {
			_permCache.clear();
		}
	}

	public void openConnection(NdRepository repository)
			throws NdRepositoryAuthorizationException {
		LOG.info("Enter openConnection");
		String userId = getRepositoryUser(repository);
		String password = getRepositoryPassword(repository);

		// Runs before the CM-password test so that even CM sessions need a non-empty user and
		// password and get _repository set, which the Prom checks rely on.
		checkCredentials(repository);

		// A CM-password session skips the user lookup and login audit entirely;
		// checkPromAuthorizationRequest makes the same test and allows everything for it.
		if (isCMPassword(password)) {
			return;
		}

		// Only the name is set here; _init uses it as the lookup key and then replaces this
		// placeholder with the full stored record.
		_currentUser = new UserData();
		_currentUser.setName(userId);

		try {
			_init();
		} catch (Exception e) {
			throw new NdRepositoryAuthorizationException(e);
		}

		LOG.info("Exit openConnection");
	}

	public void checkPromAuthorizationRequest(
			NdPromAuthorizationRequest request) throws NdPromAuthorizationException {

		NdLocation location = null;
		String permission = null;
		String locationPath = null;
		NdPromProject ndPromProject = null;

		LOG.info("Enter checkPromAuthorizationRequest");

		// The password is read again from the stored repository rather than cached at connect
		// time, so the CM bypass follows whatever the repository reports now.
		String pwd = NdRepositorySupport.getRepositoryPassword(_repository);

		if (isCMPassword(pwd)) {
			return;
		}

		// we don't need to check the authorization for the prerequisite request
		if (!request.isPrimaryRequest()) {
			return;
		}

		NdPromEntry projectEntry = null;
		// Entry-level requests: each branch takes the request's target entry and its location, and
		// picks READ for list, lookup and read operations and WRITE for create, delete, add,
		// remove, versioning and write operations.
		if (request instanceof NdPromItemContentReadAuthorizationRequest) {
			NdPromItemContentReadAuthorizationRequest itemreadRequest = (NdPromItemContentReadAuthorizationRequest) request;
			projectEntry = itemreadRequest.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_READ;
		} else if (request instanceof NdPromItemContentWriteAuthorizationRequest) {
			NdPromItemContentWriteAuthorizationRequest itemWriteRequest = (NdPromItemContentWriteAuthorizationRequest) request;
			projectEntry = itemWriteRequest.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromDirectoryEntriesListAuthorizationRequest) {
			NdPromDirectoryEntriesListAuthorizationRequest dirRead = (NdPromDirectoryEntriesListAuthorizationRequest) request;
			projectEntry = dirRead.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_READ;
		} else if (request instanceof NdPromDirectoryEntryCreateAuthorizationRequest) {
			NdPromDirectoryEntryCreateAuthorizationRequest dirCreate = (NdPromDirectoryEntryCreateAuthorizationRequest) request;
			projectEntry = dirCreate.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromDirectoryEntryDeleteAuthorizationRequest) {
			NdPromDirectoryEntryDeleteAuthorizationRequest dirDel = (NdPromDirectoryEntryDeleteAuthorizationRequest) request;
			projectEntry = dirDel.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromDirectoryEntryLookupAuthorizationRequest) {
			NdPromDirectoryEntryLookupAuthorizationRequest dlRequest = (NdPromDirectoryEntryLookupAuthorizationRequest) request;
			projectEntry = dlRequest.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_READ;
		} else if (request instanceof NdPromDirectoryItemAddAuthorizationRequest) {
			NdPromDirectoryItemAddAuthorizationRequest diRequest = (NdPromDirectoryItemAddAuthorizationRequest) request;
			projectEntry = diRequest.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromDirectoryItemRemoveAuthorizationRequest) {
			NdPromDirectoryItemRemoveAuthorizationRequest dirRemove = (NdPromDirectoryItemRemoveAuthorizationRequest) request;
			projectEntry = dirRemove.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromDirectoryVersioningAuthorizationRequest) {
			NdPromDirectoryVersioningAuthorizationRequest dirVer = (NdPromDirectoryVersioningAuthorizationRequest) request;
			projectEntry = dirVer.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromEntryAttributesReadAuthorizationRequest) {
			NdPromEntryAttributesReadAuthorizationRequest dirEntryAttrRead = (NdPromEntryAttributesReadAuthorizationRequest) request;
			projectEntry = dirEntryAttrRead.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_READ;
		} else if (request instanceof NdPromEntryAttributesWriteAuthorizationRequest) {
			NdPromEntryAttributesWriteAuthorizationRequest entryAttrWrite = (NdPromEntryAttributesWriteAuthorizationRequest) request;
			projectEntry = entryAttrWrite.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromEntryManagementPropertiesListAuthorizationRequest) {
			NdPromEntryManagementPropertiesListAuthorizationRequest entryMgmtAttrList = (NdPromEntryManagementPropertiesListAuthorizationRequest) request;
			projectEntry = entryMgmtAttrList.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_READ;
		} else if (request instanceof NdPromEntryManagementPropertiesReadAuthorizationRequest) {
			NdPromEntryManagementPropertiesReadAuthorizationRequest entryMgmtAttrRead = (NdPromEntryManagementPropertiesReadAuthorizationRequest) request;
			projectEntry = entryMgmtAttrRead.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_READ;
		} else if (request instanceof NdPromEntryManagementPropertiesWriteAuthorizationRequest) {
			NdPromEntryManagementPropertiesWriteAuthorizationRequest entryMgmtAttrWrite = (NdPromEntryManagementPropertiesWriteAuthorizationRequest) request;
			projectEntry = entryMgmtAttrWrite.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromEntryManagementPropertyValuesReadAuthorizationRequest) {
			NdPromEntryManagementPropertyValuesReadAuthorizationRequest mgmtVal = (NdPromEntryManagementPropertyValuesReadAuthorizationRequest) request;
			projectEntry = mgmtVal.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_READ;
		} else if (request instanceof NdPromEntryManagementPropertyValuesWriteAuthorizationRequest) {
			NdPromEntryManagementPropertyValuesWriteAuthorizationRequest mgmtWrite = (NdPromEntryManagementPropertyValuesWriteAuthorizationRequest) request;
			projectEntry = mgmtWrite.getTargetPromEntry();
			location = projectEntry.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		}

		// NdPromProject-related authorization
		else if (request instanceof NdPromProjectContentWriteAuthorizationRequest) {
			NdPromProjectContentWriteAuthorizationRequest projWrite = (NdPromProjectContentWriteAuthorizationRequest) request;
			ndPromProject = projWrite.getProject();
			location = ndPromProject.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromProjectDirectoriesListAuthorizationRequest) {
			NdPromProjectDirectoriesListAuthorizationRequest dirList = (NdPromProjectDirectoriesListAuthorizationRequest) request;
			ndPromProject = dirList.getProject();
			location = ndPromProject.getLocation();
			permission = SECURITY_PERM_TYPE_READ;
		} else if (request instanceof NdPromProjectDirectoryAddAuthorizationRequest) {
			NdPromProjectDirectoryAddAuthorizationRequest dirAdd = (NdPromProjectDirectoryAddAuthorizationRequest) request;
			ndPromProject = dirAdd.getProject();
			location = ndPromProject.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromProjectDirectoryRemoveAuthorizationRequest) {
			NdPromProjectDirectoryRemoveAuthorizationRequest dirRemove = (NdPromProjectDirectoryRemoveAuthorizationRequest) request;
			ndPromProject = dirRemove.getProject();
			location = ndPromProject.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromProjectEntryLookupAuthorizationRequest) {
			NdPromProjectEntryLookupAuthorizationRequest entryLookup = (NdPromProjectEntryLookupAuthorizationRequest) request;
			ndPromProject = entryLookup.getProject();
			location = ndPromProject.getLocation();
			permission = SECURITY_PERM_TYPE_READ;
		} else if (request instanceof NdPromProjectProjectAttributesReadAuthorizationRequest) {
			NdPromProjectProjectAttributesReadAuthorizationRequest projectAttrRead = (NdPromProjectProjectAttributesReadAuthorizationRequest) request;
			ndPromProject = projectAttrRead.getProject();
			location = ndPromProject.getLocation();
			permission = SECURITY_PERM_TYPE_READ;
		} else if (request instanceof NdPromProjectSubprojectAddAuthorizationRequest) {
			NdPromProjectSubprojectAddAuthorizationRequest subAdd = (NdPromProjectSubprojectAddAuthorizationRequest) request;
			ndPromProject = subAdd.getProject();
			location = ndPromProject.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromProjectSubprojectRemoveAuthorizationRequest) {
			NdPromProjectSubprojectRemoveAuthorizationRequest subRemove = (NdPromProjectSubprojectRemoveAuthorizationRequest) request;
			ndPromProject = subRemove.getProject();
			location = ndPromProject.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else if (request instanceof NdPromProjectSubprojectsListAuthorizationRequest) {
			NdPromProjectSubprojectsListAuthorizationRequest subList = (NdPromProjectSubprojectsListAuthorizationRequest) request;
			ndPromProject = subList.getProject();
			location = ndPromProject.getLocation();
			permission = SECURITY_PERM_TYPE_READ;
		} else if (request instanceof NdPromProjectFilterReadAuthorizationRequest) {
			NdPromProjectFilterReadAuthorizationRequest filterRead = (NdPromProjectFilterReadAuthorizationRequest) request;
			ndPromProject = filterRead.getProject();
			location = ndPromProject.getLocation();
			permission = SECURITY_PERM_TYPE_READ;
		} else if (request instanceof NdPromProjectFilterWriteAuthorizationRequest) {
			NdPromProjectFilterWriteAuthorizationRequest filterWrite = (NdPromProjectFilterWriteAuthorizationRequest) request;
			ndPromProject = filterWrite.getProject();
			location = ndPromProject.getLocation();
			permission = SECURITY_PERM_TYPE_WRITE;
		} else {
			// For not listed authorization request, we silently allow it

			return;
		}

		// entry requests are checked on their entry, project requests on the project
		NdPromEntry targetEntry = (projectEntry != null) ? projectEntry : ndPromProject;

		// When the entry has no location, its storage name serves as the path; that path is used
		// both for the system-folder test and as the cache key.
		if (location == null) {
			locationPath = targetEntry.getStorageName();
		} else {
			locationPath = location.toString();
		}

		// authorization is not checked for the system folder
		if (locationPath != null && locationPath.startsWith("/system")) {
			// The test is a plain prefix match, so "/system/rules" and also "/systemData" are both
			// exempt from checks.
			return;
		}

		// The string form is used only as a null guard here; a target whose toString returns null
		// is allowed without any permission check.
		String requestName = targetEntry.toString();
		if (requestName == null) {
			return;
		}

		// Covers checks that arrive before _init has run or after the cache was never created, so
		// the lookup below never sees a null table.
		if (_permCache == null) {
			_permCache = new Hashtable<String, _PermissionCache>();
		}

		if ("/Travel/Student/BusinessLibrary/DecisionTables Folder/Hobbies_Decision_Table_1".equalsIgnoreCase(locationPath)) {
			System.out.println(locationPath + permission);
		}
		
		// Key example: path "/Proj/Rules" with the READ constant gives "/Proj/Rules" followed by
		// that constant's text, so read and write on one path are cached separately.
		_PermissionCache pc = _permCache.get(locationPath + permission);
		if (pc != null) {
			// A cached denial does not return here; it falls through to the exception at the end,
			// so denials are also answered from the cache until closeConnection clears it.
			if (pc.hasPermission()) {
				return;
			} 
		} else {
	
			// Roles come from the record loaded in _init; a user with null or no roles is rejected
			// before any check and before anything is cached, so a later call tries again.
			String[] roleIds = _currentUser.getRoles();
			boolean hasPerm = false;
			if (roleIds == null || roleIds.length == 0) {
				throw new NdPromAuthorizationException(
						"User is not assigned with roles. Please contact admin.");
			}
	
			// The checker receives the whole target entry, not just the path, together with the
			// requested permission and every role ID of the user.
			EntryPermissionChecker permChecker = new EntryPermissionChecker(
					targetEntry, permission, roleIds);
	
			hasPerm = permChecker.hasPermission();
			// Both outcomes are stored, so a role or permission change in the store takes effect
			// for this path only after the cache is cleared or the connection reopens.
			_permCache.put(locationPath + permission, new _PermissionCache(
					hasPerm));
			if (hasPerm) {
				return;
			}
		}

		LOG.info("Exit checkPromAuthorizationRequest");
		// Reached either from a cached denial or from a fresh denial by the checker; the message
		// names the permission constant and the resolved path.
		throw new NdPromAuthorizationException(
				"User does not have the required authorization for the request : '"
						+ permission + "' to path :'" + locationPath + "'");
	}
	
	/**
	 * Reloads the user by name, rejects locked users, records the login time and an audit row,
	 * then starts a fresh permission cache; a user the store cannot find fails at the lock test.
	 */
	private void _init() throws UserAdminException, NdRMAException {
		LOG.info("Enter init method");
		UserDataStore dataStore = PridatecUtils.loadUserDataStore();
		this._currentUser = dataStore.getUserDataByName(this._currentUser.getName());
		if(this._currentUser.isLock()) {
			throw new UserAdminException("User is locked. Please contact admin.");
		}
		
		// Store failures while recording the login are rethrown as NdRMAException, so the
		// connection fails rather than proceeding without an audit entry.
		try {
			LOG.info("Update User Login time");
			dataStore.updateUserLoginTime(this._currentUser.getName());
			dataStore.insertUserLoginAuditInfo(_currentUser.getName());
			
		} catch(Exception e) {
			throw new NdRMAException("Unable to update the user login time", e);
		}
		
		// Replaces any earlier table, so a reconnect never reuses decisions made for a previous
		// user on this instance.
		_permCache = new Hashtable<String, _PermissionCache>();
		LOG.info("Exit init method");

	}
	
	public UserData getCurrentUser() {
		return _currentUser;
	}

	/**
	 * Exact, case-sensitive comparison against one fixed literal; a null password returns false.
	 */
	protected boolean isCMPassword(String pwd) {
		if ("<CM_PASSWORD>".equals(pwd)) {
			return true;
		}

		return false;
	}

	/**
	 * A null or empty user name fails before the password is checked; _repository is assigned only
	 * when both are non-empty.
	 */
	protected void checkCredentials(NdRepository rep)
			throws NdRepositoryAuthorizationException {
		String userId = getRepositoryUser(rep);
		String password = getRepositoryPassword(rep);
		if (userId == null || userId.length() == 0) {
			throw new NdRepositoryAuthorizationException(
					"User authentication failed. Please enter the valid user name and password.");
		}
		if (password == null || password.length() == 0) {
			throw new NdRepositoryAuthorizationException(
					"Please enter the password.");
		}
		_repository = rep;
	}
	
	/**
	 * Protected so that subclasses can supply the user name from elsewhere; checkCredentials and
	 * openConnection both read it through this method.
	 */
	protected String getRepositoryUser(NdRepository rep) {
		return NdRepositorySupport.getRepositoryUsername(rep);
	}

	/**
	 * Also overridable; note that checkPromAuthorizationRequest reads the password straight from
	 * NdRepositorySupport and does not call this method.
	 */
	protected String getRepositoryPassword(NdRepository rep) {
		return NdRepositorySupport.getRepositoryPassword(rep);
	}
	
	/**
	 * Holds one boolean decision as a cache value; equality compares only that boolean, and every
	 * instance reports the same hash code.
	 */
	private static class _PermissionCache {

		_PermissionCache(boolean hasPerm) {
			_permissionValue = hasPerm;
		}

		boolean hasPermission() {
			return _permissionValue;
		}

		private boolean _permissionValue;

		public int hashCode() {
			return 0;
		}

		public boolean equals(Object obj) {
			if (!(obj instanceof _PermissionCache)) {
				return false;
			}
			if (_permissionValue == ((_PermissionCache) obj).hasPermission()) {
				return true;
			}

			return false;
		}
	}

}
