/* Stand-in for the host API: a directory of the repository object model (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.naming.NdLocation;

public interface NdRomDirectory extends NdRomEntry {

	/**
	 * @return the directories, then the items, of this directory
	 */
	NdRomEntry[] getEntries() throws NdRomException;

	/**
	 * @param location absolute (from the repository root) or relative to this directory
	 * @return the entry, or null if there is none
	 */
	NdRomEntry lookupEntry(NdLocation location) throws NdRomException;
}
