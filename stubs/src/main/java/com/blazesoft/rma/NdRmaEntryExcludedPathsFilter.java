/* Stand-in for the host API: leaves given paths out of a project (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.repository.naming.NdLocationFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NdRmaEntryExcludedPathsFilter {

	private final List<NdLocation> excludedPaths = new ArrayList<NdLocation>();

	/**
	 * @param excludedPaths the paths (as strings) to leave out, with everything below them
	 */
	public NdRmaEntryExcludedPathsFilter(Vector<?> excludedPaths) {
		if (excludedPaths != null) {
			for (Object path : excludedPaths) {
				if (path != null) {
					this.excludedPaths.add(NdLocationFactory.createLocation(path.toString()));
				}
			}
		}
	}

	public boolean isExcluded(NdLocation location) {
		for (NdLocation excluded : excludedPaths) {
			if (location.startsWith(excluded)) {
				return true;
			}
		}
		return false;
	}
}
