/* Stand-in for the host API: request to write an entry's attributes (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromEntryAttributesWriteAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromEntryAttributesWriteAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
