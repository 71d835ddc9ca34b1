/* Stand-in for the host API: the hook a repository calls on connect and access (stubs/, see README). */
package com.blazesoft.repository.base;

public interface NdRepositoryAuthorizationManager {

	void openConnection(NdRepository repository) throws NdRepositoryAuthorizationException;

	void closeConnection(NdRepository repository) throws NdRepositoryAuthorizationException;

	void checkAuthorizationRequest(NdRepositoryAuthorizationRequest request) throws NdRepositoryAuthorizationException;
}
