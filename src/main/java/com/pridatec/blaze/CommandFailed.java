/*
 * Checked exception a command throws when preparation, execution or rollback cannot complete.
 */
package com.pridatec.blaze;

public class CommandFailed extends Exception {
	private static final long serialVersionUID = 4001353862340759677L;

	public CommandFailed() {
	}

	public CommandFailed(String message, Throwable cause) {
		super(message, cause);
	}

	public CommandFailed(String message) {
		super(message);
	}

	public CommandFailed(Throwable cause) {
		super(cause);
	}

}
