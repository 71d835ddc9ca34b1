/* Stand-in for the host API: request to read an item's content (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromItemContentReadAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromItemContentReadAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
