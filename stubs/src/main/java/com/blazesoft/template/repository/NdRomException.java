/* Stand-in for the host API: a failure of the repository object model (stubs/, see README). */
package com.blazesoft.template.repository;

public class NdRomException extends Exception {

	private static final long serialVersionUID = 1L;

	public NdRomException(String message) {
		super(message);
	}

	public NdRomException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public NdRomException(String message, Throwable cause) {
		super(message, cause);
	}
}
