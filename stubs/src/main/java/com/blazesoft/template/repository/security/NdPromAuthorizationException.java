/* Stand-in for the host API: a refused project read or write (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdRomException;

public class NdPromAuthorizationException extends NdRomException {

	private static final long serialVersionUID = 1L;

	public NdPromAuthorizationException(String message) {
		super(message);
	}

	public NdPromAuthorizationException(Throwable cause) {
		super(cause);
	}
}
