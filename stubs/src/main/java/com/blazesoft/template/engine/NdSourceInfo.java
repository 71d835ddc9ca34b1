/* Stand-in for the host API: where a node stored separately lives (stubs/, see README). */
package com.blazesoft.template.engine;

import com.blazesoft.repository.naming.NdLocation;

public class NdSourceInfo {

	private final NdLocation location;

	public NdSourceInfo(NdLocation location) {
		this.location = location;
	}

	public NdLocation getLocation() {
		return location;
	}
}
