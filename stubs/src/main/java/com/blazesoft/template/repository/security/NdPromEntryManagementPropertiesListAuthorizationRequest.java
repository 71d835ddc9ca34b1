/* Stand-in for the host API: request to list an entry's management properties (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromEntryManagementPropertiesListAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromEntryManagementPropertiesListAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
