/* Stand-in for the host API: request to write an item's content (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromItemContentWriteAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromItemContentWriteAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
