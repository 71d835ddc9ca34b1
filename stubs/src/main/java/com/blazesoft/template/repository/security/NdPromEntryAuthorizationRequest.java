/* Stand-in for the host API: a request about one entry of a project (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public abstract class NdPromEntryAuthorizationRequest extends NdPromAuthorizationRequest {

	private final NdPromEntry targetPromEntry;

	protected NdPromEntryAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(primaryRequest);
		this.targetPromEntry = targetPromEntry;
	}

	public NdPromEntry getTargetPromEntry() {
		return targetPromEntry;
	}
}
