package com.pridatec.blaze.admin.group;

/**
 * The Class CMGroupData.
 */
public class CMGroupData extends GroupData {
	
	/**
	 * The CM roles of the group.
	 */
	private String[] cmRoles;

	/**
	 * @return String[] cmRoles.
	 */
	public String[] getCmRoles() {
		// Returns the stored array itself, not a copy, so changes made by the caller show through.
		return cmRoles;
	}

	/**
	 * Mutator Method.
	 * @param cmRoles the CM roles.
	 */
	public void setCmRoles(String[] cmRoles) {
		// Keeps the given array itself; null is stored as is.
		this.cmRoles = cmRoles;
	}
	
	
	
}
