/* Stand-in for the host API: request to read a project's filter (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromProject;

public class NdPromProjectFilterReadAuthorizationRequest extends NdPromProjectAuthorizationRequest {

	public NdPromProjectFilterReadAuthorizationRequest(NdPromProject project, boolean primaryRequest) {
		super(project, primaryRequest);
	}
}
