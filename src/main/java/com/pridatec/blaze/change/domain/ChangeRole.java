/*
 * Change-management roles; ChangeUser matches each lowercase display value, ignoring case, against
 * the cmRole strings on the user's roles.
 */
package com.pridatec.blaze.change.domain;

public enum ChangeRole {
	DEVELOPER("developer"), APPROVER("approver"), BOTH("both"),SUPERADMIN("superadmin");

	String _displayValue = null;

	ChangeRole(String displayValue) {
		_displayValue = displayValue;
	}

	public String getDisplayValue() {
		return _displayValue;
	}
}
