/* Stand-in for the host API: request to list a project's subprojects (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromProject;

public class NdPromProjectSubprojectsListAuthorizationRequest extends NdPromProjectAuthorizationRequest {

	public NdPromProjectSubprojectsListAuthorizationRequest(NdPromProject project, boolean primaryRequest) {
		super(project, primaryRequest);
	}
}
