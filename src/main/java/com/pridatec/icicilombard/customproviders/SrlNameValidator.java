/*
 * Accepts a string only when it is non-empty, contains none of the listed punctuation or
 * whitespace characters, and does not start with an ASCII digit; null or empty input passes only
 * if emptyAllowed is set.
 */
package com.pridatec.icicilombard.customproviders;

/**
 * This class is used to validate String to be used for Java Identifiers.
 * 
 *
 */
public class SrlNameValidator {
	private final static char[] NON_SRL = { ' ', '\t', ';', '?', ',', '.', ':',
			'/', '*', '+', '(', ')', '"', '!', '>', '<', '&', '~', '@', '$',
			'^', '[', ']', '\\', '|', '`', '#', '%', '=', '{', '}' };
	private final static char[] INVALID_FIRST_CHAR = { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9' };

	public boolean validateString(String value, boolean emptyAllowed) {
		boolean retval = true;
		if (emptyAllowed && (value == null || value.length() == 0))
			return retval;
		// Returning here also keeps charAt(0) below from failing on an empty string.
		if (value == null || value.length() <= 0)
			return false;
		for (int index = 0; index < NON_SRL.length; index++) {
			if (value.indexOf(NON_SRL[index]) != -1) {
				retval = false;
			}
		}
		// For example, "1abc" has no listed character but fails here.
		for (int i = 0; i < INVALID_FIRST_CHAR.length; i++) {
			if (value.charAt(0) == INVALID_FIRST_CHAR[i]) {
				retval = false;
			}
		}
		return retval;
	}
}
