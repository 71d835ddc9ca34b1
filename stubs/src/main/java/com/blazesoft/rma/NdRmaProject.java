/* Stand-in for the host API: an opened RMA project (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.template.repository.NdPromEntry;
import com.blazesoft.template.repository.NdPromProject;
import com.blazesoft.template.repository.NdRomDirectory;
import com.blazesoft.template.repository.NdRomEntry;
import com.blazesoft.template.repository.NdRomException;

/**
 * The project is also the entry of its own file. Lookups and listings leave out the locations its
 * exclusion filter names.
 */
public abstract class NdRmaProject extends NdRmaEntry {

	private final NdPromProject promProject;
	private final NdRmaEntryFilterManager entryFilterManager = new NdRmaEntryFilterManager();

	NdRmaProject(NdPromProject promProject) {
		super(null, promProject, null);
		this.promProject = promProject;
	}

	NdPromProject promProject() {
		return promProject;
	}

	public NdRmaEntryFilterManager getEntryFilterManager() {
		return entryFilterManager;
	}

	/**
	 * @param location a location from the repository root
	 * @return the entry, or null if there is none or it is excluded
	 */
	public NdRmaEntry lookupEntryByLocation(NdLocation location) throws NdRMAException {
		try {
			return wrap(promProject.lookupEntryByAbsoluteLocation(location));
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
	}

	/**
	 * @return the RMA entry of a project entry, or null for none or an excluded one
	 */
	NdRmaEntry wrap(NdRomEntry node) {
		if (node == null || entryFilterManager.isExcluded(node.getLocation())) {
			return null;
		}
		if (node instanceof NdRomDirectory) {
			return new NdRmaDirectory(this, (NdPromEntry) node);
		}
		return new NdRmaEditableFile(this, (NdPromEntry) node, null);
	}
}
