/* Stand-in for the host API: an item (XML file) of the repository object model (stubs/, see README). */
package com.blazesoft.template.repository;

public interface NdRomItem extends NdRomEntry {

	/**
	 * @return true when the item's file is gone but it has checked-in versions
	 */
	boolean isLogicallyDeleted() throws NdRomException;
}
