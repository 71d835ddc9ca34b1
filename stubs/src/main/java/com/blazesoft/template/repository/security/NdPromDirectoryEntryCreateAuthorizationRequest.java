/* Stand-in for the host API: request to create an entry in a directory (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromDirectoryEntryCreateAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromDirectoryEntryCreateAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
