/*
 * Checked exception that only a command's execute step may throw, to report that a required
 * argument was not supplied.
 */
package com.pridatec.blaze;

public class MissingCommandArgument extends Exception {

	private static final long serialVersionUID = -5973820101475837192L;

	public MissingCommandArgument() {
	}

	public MissingCommandArgument(String message, Throwable cause) {
		super(message, cause);
	}

	public MissingCommandArgument(String message) {
		super(message);
	}

	public MissingCommandArgument(Throwable cause) {
		super(cause);
	}

}
