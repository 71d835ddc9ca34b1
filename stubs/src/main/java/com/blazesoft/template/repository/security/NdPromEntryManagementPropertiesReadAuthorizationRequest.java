/* Stand-in for the host API: request to read an entry's management properties (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromEntryManagementPropertiesReadAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromEntryManagementPropertiesReadAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
