/*
 * Labels the actions taken on a change or a change request; getDisplayValue gives the
 * human-readable text, such as "Checked In" for CHECKEDIN.
 */
package com.pridatec.blaze.change.domain;

public enum ChangeActionName {
	CHECKEDIN("Checked In"), CANCELLED_CHECKOUT("Cancelled Checkout"),ADDED_CHANGE("Added Change"),SUBMITTED_FOR_APPROVAL("Submitted For Approval"),REJECTED_CHANGE("Rejected Change"), REJECTED_CR("Rejected CR"),
	RELEASED("Released"), RETURNED_CHANGE("Returned Change"),
	RETURNED_CR("Returned CR"), APPROVED("Approved"), REMOVED_CHANGE("Removed Change"); 

	String _displayValue = null;

	ChangeActionName(String displayValue) {
		_displayValue = displayValue;
	}

	public String getDisplayValue() {
		return _displayValue;
	}
}
