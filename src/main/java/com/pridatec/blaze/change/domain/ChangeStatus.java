/*
 * Lifecycle states of a single Change; display labels can differ from constant names, for example
 * COMMITED shows as "Requested For Approval".
 */
package com.pridatec.blaze.change.domain;

public enum ChangeStatus {
STARTED("Initiated"),
COMMITED("Requested For Approval"),
REJECTED("Rejected"),
RELEASED("Released"),
RETURNED("Returned"),
ROLLEDBACK("RolledBack");
    
    String _displayValue = null;

	ChangeStatus(String displayValue) {
		_displayValue = displayValue;
	}

	public String getDisplayValue() {
		return _displayValue;
	}
}
