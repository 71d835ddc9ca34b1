/* Stand-in for the host API: request to add an item to a directory (stubs/, see README). */
package com.blazesoft.template.repository.security;

import com.blazesoft.template.repository.NdPromEntry;

public class NdPromDirectoryItemAddAuthorizationRequest extends NdPromEntryAuthorizationRequest {

	public NdPromDirectoryItemAddAuthorizationRequest(NdPromEntry targetPromEntry, boolean primaryRequest) {
		super(targetPromEntry, primaryRequest);
	}
}
