/* Stand-in for the host API: request to read an entry's attributes (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromEntryAttributesReadAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromEntryAttributesReadAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
