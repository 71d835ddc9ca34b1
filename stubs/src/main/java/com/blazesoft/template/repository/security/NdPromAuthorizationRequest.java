/* Stand-in for the host API: a project read or write to authorize (stubs/, see README). */
package com.blazesoft.template.repository.security;

/**
 * A primary request is the one the caller asked for; a prerequisite request is raised on the way
 * to it.
 */
public abstract class NdPromAuthorizationRequest {

	private final boolean primaryRequest;

	protected NdPromAuthorizationRequest(boolean primaryRequest) {
		this.primaryRequest = primaryRequest;
	}

	public boolean isPrimaryRequest() {
		return primaryRequest;
	}
}
