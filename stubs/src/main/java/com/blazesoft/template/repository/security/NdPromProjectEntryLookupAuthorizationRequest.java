/* Stand-in for the host API: request to look up an entry through a project (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromProject;

public class NdPromProjectEntryLookupAuthorizationRequest extends NdPromProjectAuthorizationRequest {

	public NdPromProjectEntryLookupAuthorizationRequest(NdPromProject project, boolean primaryRequest) {
		super(project, primaryRequest);
	}
}
