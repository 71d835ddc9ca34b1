/* Stand-in for the host API: request to write a project's content (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromProject;

public class NdPromProjectContentWriteAuthorizationRequest extends NdPromProjectAuthorizationRequest {

	public NdPromProjectContentWriteAuthorizationRequest(NdPromProject project, boolean primaryRequest) {
		super(project, primaryRequest);
	}
}
