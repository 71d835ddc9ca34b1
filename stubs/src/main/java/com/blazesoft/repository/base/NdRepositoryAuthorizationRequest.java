/* Stand-in for the host API: a repository-level access request (stubs/, see README). */
package com.blazesoft.repository.base;

public interface NdRepositoryAuthorizationRequest {
}
