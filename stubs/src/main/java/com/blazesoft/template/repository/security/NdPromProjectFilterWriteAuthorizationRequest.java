/* Stand-in for the host API: request to write a project's filter (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromProject;

public class NdPromProjectFilterWriteAuthorizationRequest extends NdPromProjectAuthorizationRequest {

	public NdPromProjectFilterWriteAuthorizationRequest(NdPromProject project, boolean primaryRequest) {
		super(project, primaryRequest);
	}
}
