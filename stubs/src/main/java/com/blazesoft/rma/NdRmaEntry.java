/* Stand-in for the host API: an entry of an opened RMA project (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.template.repository.NdPromEntry;
import com.blazesoft.template.repository.NdRomDirectory;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.NdRomItem;

/**
 * Wraps a project entry of the repository. An entry made for a checked-in version (versionId not
 * null) shows that version and cannot be changed; otherwise it is the working file (the tip).
 */
public abstract class NdRmaEntry {

	private final NdRmaProject project;
	final NdPromEntry node;
	private final String versionId;

	NdRmaEntry(NdRmaProject project, NdPromEntry node, String versionId) {
		this.project = project;
		this.node = node;
		this.versionId = versionId;
	}

	/**
	 * @return the project the entry was looked up through (stand-in internals)
	 */
	public NdRmaProject getRmaProject() {
		return project == null ? (NdRmaProject) this : project;
	}

	/**
	 * @return the checked-in version this entry shows, or null for the working file
	 */
	public String getVersionId() {
		return versionId;
	}

	public NdLocation getLocation() {
		return node.getLocation();
	}

	public String getDisplayName() throws NdRMAException {
		return node.getDisplayName();
	}

	/**
	 * @return the directory holding the entry, or null for the root
	 */
	public NdRmaDirectory getParentDirectory() throws NdRMAException {
		try {
			NdRomDirectory parent = node.getParentDirectory();
			return parent == null ? null : new NdRmaDirectory(getRmaProject(), (NdPromEntry) parent);
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
	}

	/**
	 * @return the schema type of an item (51 for a project), or -1 for a directory or an
	 *         unreadable item
	 */
	public int getType() {
		if (!(node instanceof NdRomItem)) {
			return -1;
		}
		try {
			return getRmaProject().promProject().getRomConnectionContext().getSchemaManager()
					.lookupSchemaElement((NdRomItem) node).getSchemaElementInfo().getType();
		} catch (NdRomException e) {
			return -1;
		}
	}

	public NdRmaVersioningInfo getVersioningInfo() {
		return new NdRmaVersioningInfo(this);
	}

	public NdRmaVersioningOperations getVersioningOperations() {
		return new NdRmaVersioningOperations(this);
	}

	NdFileRepository fileRepository() {
		return getRmaProject().promProject().getRomConnectionContext().getFileRepository();
	}

	public String toString() {
		return getLocation().toString();
	}
}
