/* Stand-in for the host API: request to check out, cancel, check in or update items of a directory (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromDirectoryVersioningAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromDirectoryVersioningAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
