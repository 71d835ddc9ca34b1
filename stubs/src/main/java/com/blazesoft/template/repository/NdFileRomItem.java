/* Stand-in for the host API: an XML file of the repository (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.template.engine.NdInstantiation;
import com.blazesoft.template.repository.security.NdPromItemContentReadAuthorizationRequest;

class NdFileRomItem extends NdFileRomEntry implements NdPromItem {

	NdFileRomItem(NdRomConnectionContext context, NdLocation location, NdFileRomProject project) {
		super(context, location, project);
	}

	/**
	 * @return the "name" attribute of the item's XML root, else the last name of its location
	 */
	public String getDisplayName() {
		try {
			String name = repository().getDocument(location).getDocumentElement().getAttribute("name");
			if (name.length() > 0) {
				return name;
			}
		} catch (NdRomException e) {
			// an unreadable item is shown by its location
		}
		return super.getDisplayName();
	}

	public boolean isLogicallyDeleted() throws NdRomException {
		return repository().isLogicallyDeleted(location);
	}

	public NdPromItemContent getItemContent() throws NdRomException {
		check(new NdPromItemContentReadAuthorizationRequest(this, true));
		NdInstantiation content = new NdInstantiation(repository().getDocument(location).getDocumentElement());
		if (project != null) {
			content.setPromProject(project);
		}
		return content;
	}
}
