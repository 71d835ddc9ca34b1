/* Stand-in for the host API: an opened project (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.naming.NdLocation;

/**
 * Entries looked up through a project carry it, and their reads and writes are passed to the
 * connection's authorization manager.
 */
public interface NdPromProject extends NdPromEntry {

	NdRomConnectionContext getRomConnectionContext();

	/**
	 * @param location absolute, or relative to the directory holding the project
	 * @return the entry, or null if there is none
	 */
	NdPromEntry lookupEntry(NdLocation location) throws NdRomException;

	/**
	 * @param location a location from the repository root
	 * @return the entry, or null if there is none
	 */
	NdPromEntry lookupEntryByAbsoluteLocation(NdLocation location) throws NdRomException;

	/**
	 * Writes every item content edited through this connection and not yet saved.
	 */
	void save() throws NdRomException;
}
