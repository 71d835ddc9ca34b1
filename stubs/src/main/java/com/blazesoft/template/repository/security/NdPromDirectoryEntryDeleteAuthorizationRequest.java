/* Stand-in for the host API: request to delete an entry of a directory (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromDirectoryEntryDeleteAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromDirectoryEntryDeleteAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
