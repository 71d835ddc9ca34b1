/* Stand-in for the host API: request to read a project's attributes (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromProject;

public class NdPromProjectProjectAttributesReadAuthorizationRequest extends NdPromProjectAuthorizationRequest {

	public NdPromProjectProjectAttributesReadAuthorizationRequest(NdPromProject project, boolean primaryRequest) {
		super(project, primaryRequest);
	}
}
