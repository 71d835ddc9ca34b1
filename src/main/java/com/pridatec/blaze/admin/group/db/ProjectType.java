package com.pridatec.blaze.admin.group.db;

/**
 * Purpose: To represent the project type
 * 
 * 
 */
public enum ProjectType {

	RMA("RMA"),
	
	IDE("IDE");


	/**
	 * The display text equals the constant name for both values.
	 */
	String _displayValue = null;

	/**
	 * Constructor
	 * @param displayValue
	 */
	private ProjectType(String displayValue) 
	{
		this._displayValue = displayValue;
	}

	/**
	 * Get the project type value
	 * @return
	 */
	public String getDisplayValue()
	{
		return this._displayValue;
	}

}
