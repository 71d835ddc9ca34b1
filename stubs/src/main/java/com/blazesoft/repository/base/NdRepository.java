/* Stand-in for the host API: a connected repository, as handed to the authorization manager (stubs/, see README). */
package com.blazesoft.repository.base;

public interface NdRepository {

	NdRepositoryConnection getRepositoryConnection();
}
