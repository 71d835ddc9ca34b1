/* Stand-in for the host API: makes repository locations (stubs/, see README). */
package com.blazesoft.repository.naming;

public class NdLocationFactory {

	private NdLocationFactory() {
	}

	/**
	 * @param path a '/'-separated path; one starting with '/' is taken from the repository root
	 */
	public static NdLocation createLocation(String path) {
		if (path == null) {
			throw new IllegalArgumentException("A location needs a path");
		}
		return new NdLocation(path);
	}
}
