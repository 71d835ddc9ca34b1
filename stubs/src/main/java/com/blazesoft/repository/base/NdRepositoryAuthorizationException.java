/* Stand-in for the host API: a refused repository connection or access (stubs/, see README). */
package com.blazesoft.repository.base;

public class NdRepositoryAuthorizationException extends Exception {

	private static final long serialVersionUID = 1L;

	public NdRepositoryAuthorizationException(String message) {
		super(message);
	}

	public NdRepositoryAuthorizationException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public NdRepositoryAuthorizationException(String message, Throwable cause) {
		super(message, cause);
	}
}
