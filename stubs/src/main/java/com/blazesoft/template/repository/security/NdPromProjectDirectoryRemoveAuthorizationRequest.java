/* Stand-in for the host API: request to remove a directory from a project (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromProject;

public class NdPromProjectDirectoryRemoveAuthorizationRequest extends NdPromProjectAuthorizationRequest {

	public NdPromProjectDirectoryRemoveAuthorizationRequest(NdPromProject project, boolean primaryRequest) {
		super(project, primaryRequest);
	}
}
