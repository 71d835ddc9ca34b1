/* Stand-in for the host API: a failure of an RMA server action (stubs/, see README). */
package com.blazesoft.rmaserver.common;

public class NdRmaServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public NdRmaServerException(String message) {
		super(message);
	}

	public NdRmaServerException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public NdRmaServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
