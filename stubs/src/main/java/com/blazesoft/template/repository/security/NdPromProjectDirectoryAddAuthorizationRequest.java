/* Stand-in for the host API: request to add a directory to a project (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromProject;

public class NdPromProjectDirectoryAddAuthorizationRequest extends NdPromProjectAuthorizationRequest {

	public NdPromProjectDirectoryAddAuthorizationRequest(NdPromProject project, boolean primaryRequest) {
		super(project, primaryRequest);
	}
}
