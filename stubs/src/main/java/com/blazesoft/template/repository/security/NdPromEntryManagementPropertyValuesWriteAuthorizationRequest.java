/* Stand-in for the host API: request to write an entry's management property values (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromEntryManagementPropertyValuesWriteAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromEntryManagementPropertyValuesWriteAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
