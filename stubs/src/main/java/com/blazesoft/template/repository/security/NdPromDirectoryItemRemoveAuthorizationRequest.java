/* Stand-in for the host API: request to remove an item from a directory (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromDirectoryItemRemoveAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromDirectoryItemRemoveAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
