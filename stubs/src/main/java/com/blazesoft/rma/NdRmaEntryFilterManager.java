/* Stand-in for the host API: the entry filters of a project (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.repository.naming.NdLocation;

public class NdRmaEntryFilterManager {

	private NdRmaEntryExcludedPathsFilter entryExclusionFilter;

	NdRmaEntryFilterManager() {
	}

	public void setEntryExclusionFilter(NdRmaEntryExcludedPathsFilter entryExclusionFilter) {
		this.entryExclusionFilter = entryExclusionFilter;
	}

	public boolean isExcluded(NdLocation location) {
		return entryExclusionFilter != null && entryExclusionFilter.isExcluded(location);
	}
}
