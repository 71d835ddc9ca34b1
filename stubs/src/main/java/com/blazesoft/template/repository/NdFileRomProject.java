/* Stand-in for the host API: a project item of the repository, which also serves as the opened project (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.template.repository.security.NdPromItemContentWriteAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromProjectEntryLookupAuthorizationRequest;

/**
 * A project covers the directory that holds its file; relative lookups start there.
 */
class NdFileRomProject extends NdFileRomItem implements NdRomProject, NdPromProject {

	NdFileRomProject(NdRomConnectionContext context, NdLocation location, NdFileRomProject project) {
		super(context, location, project);
	}

	public NdRomConnectionContext getRomConnectionContext() {
		return context;
	}

	public NdPromEntry lookupEntry(NdLocation location) throws NdRomException {
		return lookupEntryByAbsoluteLocation(this.location.getParent().resolve(location));
	}

	public NdPromEntry lookupEntryByAbsoluteLocation(NdLocation location) throws NdRomException {
		repository().checkPromAuthorization(new NdPromProjectEntryLookupAuthorizationRequest(this, true));
		NdLocation absolute = location.isAbsolute() ? location
				: NdLocationFactory.createLocation("/").resolve(location);
		return create(context, absolute, this);
	}

	public void save() throws NdRomException {
		for (NdLocation item : repository().getModifiedItems()) {
			repository().checkPromAuthorization(new NdPromItemContentWriteAuthorizationRequest(
					new NdFileRomItem(context, item, this), true));
			repository().saveDocument(item);
		}
	}
}
