/* Stand-in for the host API: request to remove a subproject from a project (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromProject;

public class NdPromProjectSubprojectRemoveAuthorizationRequest extends NdPromProjectAuthorizationRequest {

	public NdPromProjectSubprojectRemoveAuthorizationRequest(NdPromProject project, boolean primaryRequest) {
		super(project, primaryRequest);
	}
}
