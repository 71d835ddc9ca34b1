/* Stand-in for the host API: an entry (directory or item) of the repository object model (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.naming.NdLocation;

public interface NdRomEntry {

	/**
	 * @return the absolute location of the entry
	 */
	NdLocation getLocation();

	/**
	 * @return the name the entry is stored under (an item's file name)
	 */
	String getStorageName();

	String getDisplayName();

	/**
	 * @return the directory holding the entry, or null for the root
	 */
	NdRomDirectory getParentDirectory() throws NdRomException;

	NdRomDirectory getRomRoot();
}
