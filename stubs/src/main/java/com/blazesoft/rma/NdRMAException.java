/* Stand-in for the host API: a failure of the RMA (rule maintenance) layer (stubs/, see README). */
package com.blazesoft.rma;

public class NdRMAException extends Exception {

	private static final long serialVersionUID = 1L;

	public NdRMAException(String message) {
		super(message);
	}

	public NdRMAException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public NdRMAException(String message, Throwable cause) {
		super(message, cause);
	}
}
