/* Stand-in for the host API: request to add a subproject to a project (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromProject;

public class NdPromProjectSubprojectAddAuthorizationRequest extends NdPromProjectAuthorizationRequest {

	public NdPromProjectSubprojectAddAuthorizationRequest(NdPromProject project, boolean primaryRequest) {
		super(project, primaryRequest);
	}
}
