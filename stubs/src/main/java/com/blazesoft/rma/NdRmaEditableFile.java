/* Stand-in for the host API: an instance file that can be edited and saved (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.template.repository.NdPromEntry;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.security.NdPromItemContentWriteAuthorizationRequest;
import com.blazesoft.util.NdWrappedRuntimeException;

public class NdRmaEditableFile extends NdRmaFile {

	NdRmaEditableFile(NdRmaProject project, NdPromEntry node, String versionId) {
		super(project, node, versionId);
	}

	/**
	 * @return true when this file holds a node of another instance
	 */
	public boolean isStoredSeparately() {
		try {
			return rootAttribute("rootInstance") != null;
		} catch (NdRMAException e) {
			throw new NdWrappedRuntimeException(e);
		}
	}

	/**
	 * @return this file as it was checked in as the given version (stand-in internals)
	 */
	public NdRmaEditableFile getVersionEntry(String versionId) throws NdRMAException {
		try {
			fileRepository().readVersion(getLocation(), versionId);
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
		return new NdRmaEditableFile(getRmaProject(), node, versionId);
	}

	public NdRmaInstance getInstance() throws NdRMAException {
		return new NdRmaInstance(this, content());
	}

	/**
	 * Writes the edits made to the instance.
	 */
	public void save() throws NdRMAException {
		if (getVersionId() != null) {
			throw new NdRMAException("Version " + getVersionId() + " of " + getLocation() + " cannot be changed");
		}
		try {
			fileRepository().checkPromAuthorization(new NdPromItemContentWriteAuthorizationRequest(node, true));
			fileRepository().saveDocument(getLocation());
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
	}
}
