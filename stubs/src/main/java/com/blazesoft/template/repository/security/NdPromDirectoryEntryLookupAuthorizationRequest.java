/* Stand-in for the host API: request to look up an entry in a directory (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromDirectoryEntryLookupAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromDirectoryEntryLookupAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
