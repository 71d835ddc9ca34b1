/*
 * Two-constant enum that, inside this package, shadows java.lang.Boolean and carries lowercase
 * display strings.
 */
package com.pridatec.blaze.change.domain;

public enum Boolean {
	TRUE("true"), FALSE("false");

	String _displayValue = null;

	Boolean(String displayValue) {
		_displayValue = displayValue;
	}

	public String getDisplayValue() {
		return _displayValue;
	}
   
}
