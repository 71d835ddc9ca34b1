/* Stand-in for the host API: request to list a project's directories (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromProject;

public class NdPromProjectDirectoriesListAuthorizationRequest extends NdPromProjectAuthorizationRequest {

	public NdPromProjectDirectoriesListAuthorizationRequest(NdPromProject project, boolean primaryRequest) {
		super(project, primaryRequest);
	}
}
