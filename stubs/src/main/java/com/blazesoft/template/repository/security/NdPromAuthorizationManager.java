/* Stand-in for the host API: the hook a project calls on each read and write (stubs/, see README). */
package com.blazesoft.template.repository.security;

public interface NdPromAuthorizationManager {

	void checkPromAuthorizationRequest(NdPromAuthorizationRequest request) throws NdPromAuthorizationException;
}
