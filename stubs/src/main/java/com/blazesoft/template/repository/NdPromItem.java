/* Stand-in for the host API: an item seen through a project (stubs/, see README). */
package com.blazesoft.template.repository;

public interface NdPromItem extends NdPromEntry, NdRomItem {

	/**
	 * @return the item's content (an NdInstantiation over its XML)
	 */
	NdPromItemContent getItemContent() throws NdRomException;
}
