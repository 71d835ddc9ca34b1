/* Stand-in for the host API: unchecked wrapper of a checked exception (stubs/, see README). */
package com.blazesoft.util;

/**
 * Carries a checked exception through code that may not declare it.
 */
public class NdWrappedRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NdWrappedRuntimeException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
