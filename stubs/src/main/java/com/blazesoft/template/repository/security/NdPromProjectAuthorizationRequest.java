/* Stand-in for the host API: a request about a project as a whole (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromProject;

public abstract class NdPromProjectAuthorizationRequest extends NdPromAuthorizationRequest {

	private final NdPromProject project;

	protected NdPromProjectAuthorizationRequest(NdPromProject project, boolean primaryRequest) {
		super(primaryRequest);
		this.project = project;
	}

	public NdPromProject getProject() {
		return project;
	}
}
