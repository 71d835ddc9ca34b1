/* Stand-in for the host API: request to read an entry's management property values (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromEntryManagementPropertyValuesReadAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromEntryManagementPropertyValuesReadAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
