/* Stand-in for the host API: request to list a directory's entries (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromDirectoryEntriesListAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromDirectoryEntriesListAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
