package com.pridatec.blaze.change.domain;

import com.pridatec.blaze.admin.user.db.User;
import com.pridatec.blaze.admin.user.db.UserRole;

import java.util.Vector;

/**
 * Wraps a User and derives a single ChangeRole from the CM roles of that user's active user roles.
 */
public class ChangeUser extends User {
	
	User internalUser;
	ChangeRole cmRole;
	
	public User getInternalUser() {
		return internalUser;
	}

	public void setInternalUser(User internalUser) {
		this.internalUser = internalUser;
	}

	public ChangeRole getCmRole() {
		return cmRole;
	}
		
	String[] cmRoles;
	
	/**
	 * Creates a ChangeUser with cmRoles set to the cmRole of the Roles that are associated with
	 * given user through UserRole association. 
	 */
	public ChangeUser(User user){
		this.internalUser = user;
		// Roles must be loaded before _setCMRole runs, because hasRole reads cmRoles directly.
		retrieveCMRoles();
		_setCMRole();
	}

	
	public String[] retrieveCMRoles() {
		// The result is cached after the first call; later role changes on the user are not picked
		// up.
		if (cmRoles != null && cmRoles.length >= 0) {
			return cmRoles;
		}
		Vector<String> roles = new Vector<String>(5, 5);
		for (UserRole aUserRole : internalUser.getActiveUserRoles()) {
			String cmRole = aUserRole.getRole().getCmRole();
			if ((cmRole != null) && (!roles.contains(cmRole.trim()))) {
				// Null role names are skipped, and each stored name is trimmed.
				roles.add(cmRole.trim());
			}
		}

		cmRoles = new String[roles.size()];
		roles.copyInto(cmRoles);

		return cmRoles;
	}
	
	/**
	 * Checks if given role is present in the roles set on this. Returns true if
	 * the given role is in cmRoles. Else false.
	 * 
	 * @param role
	 *            of ChangeRole type which needs to be checked.
	 * @return true if role is in cmRoles, else false.
	 */
	public boolean hasRole(ChangeRole role) {
		boolean hasIt = false;
		for (int i = 0; i < cmRoles.length; i++) {
			if (cmRoles[i].equalsIgnoreCase(role.getDisplayValue())) {
				hasIt = true;
			}
		}
		return hasIt;
	}
	
	private void _setCMRole() {
		boolean isDev = false;
		boolean isApprover = false;
		boolean isSuperAdmin= false;
		if(hasRole(ChangeRole.DEVELOPER)){
			isDev=true;
		}
		if(hasRole(ChangeRole.APPROVER)){
			isApprover=true;
		}
		if(hasRole(ChangeRole.SUPERADMIN)){
			isSuperAdmin=true;
		}
		// Precedence is SUPERADMIN, then BOTH, APPROVER, DEVELOPER; with none of them, cmRole
		// stays null.
		if (isSuperAdmin) {
			cmRole = ChangeRole.SUPERADMIN;
		} else if (isDev && isApprover) {
			cmRole = ChangeRole.BOTH;
		} else if (isApprover) {
			cmRole = ChangeRole.APPROVER;
		} else if (isDev) {
			cmRole = ChangeRole.DEVELOPER;
		}
	}
}
