/* Stand-in for the host API: the result of comparing two versions of an instance (stubs/, see README). */
package com.blazesoft.rma;

import java.util.ArrayList;
import java.util.List;

/**
 * The differences between two versions of an instance, numbered from 1 in the order found. Kinds:
 * "changed" (name or value), "added" (only in the second version), "removed" (only in the first).
 */
public class NdRmaComparisonQueryResult {

	private final String instancePath;
	private final List<Difference> differences = new ArrayList<Difference>();

	public NdRmaComparisonQueryResult(String instancePath) {
		this.instancePath = instancePath;
	}

	public String getInstancePath() {
		return instancePath;
	}

	public void addDifference(String kind, String uidPath, String name, String value1, String value2) {
		differences.add(new Difference(String.valueOf(differences.size() + 1), kind, uidPath, name, value1, value2));
	}

	public Difference[] getDifferences() {
		return differences.toArray(new Difference[differences.size()]);
	}

	/**
	 * @return the difference with the id, or null
	 */
	public Difference getDifference(String id) {
		for (Difference difference : differences) {
			if (difference.id.equals(id)) {
				return difference;
			}
		}
		return null;
	}

	/**
	 * @return true when the node at the uid path differs between the versions
	 */
	public boolean isDifferent(String uidPath) {
		for (Difference difference : differences) {
			if (difference.uidPath.equals(uidPath)) {
				return true;
			}
		}
		return false;
	}

	public static class Difference {

		public final String id;
		public final String kind;
		public final String uidPath;
		public final String name;
		/** the value in the first version, or null */
		public final String value1;
		/** the value in the second version, or null */
		public final String value2;

		Difference(String id, String kind, String uidPath, String name, String value1, String value2) {
			this.id = id;
			this.kind = kind;
			this.uidPath = uidPath;
			this.name = name;
			this.value1 = value1;
			this.value2 = value2;
		}
	}
}
