/* Stand-in for the host API: request to write an entry's management properties (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromEntryManagementPropertiesWriteAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromEntryManagementPropertiesWriteAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
