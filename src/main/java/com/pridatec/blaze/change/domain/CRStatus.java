package com.pridatec.blaze.change.domain;

/**
 * Status of a change request. INITIATED is the initial status.
 */
public enum CRStatus {
	/**
	 * Declaration order fixes ordinal(). Display text can differ from the constant name:
	 * READYFORAPPROVAL shows "Requested For Approval".
	 */
	INITIATED("Initiated"), INPROGRESS("In Progress"), READYFORAPPROVAL(
			"Requested For Approval"), APPROVED("Approved"), REJECTED(
			"Rejected"), RETURNED("Returned"),COMPLETED("Completed");

	String _displayValue = null;

	CRStatus(String displayValue) {
		_displayValue = displayValue;
	}

	public String getDisplayValue() {
		return _displayValue;
	}
}
