/* Stand-in for the host API: a '/'-separated repository path (stubs/, see README). */
package com.blazesoft.repository.naming;

import java.util.ArrayList;
import java.util.List;

/**
 * A path of names separated by '/'. An absolute location starts at the repository root ("/" is
 * the root); a relative one is resolved against a directory. "." and ".." segments are resolved
 * when the location is made, so a location never climbs above its start.
 */
public final class NdLocation {

	private final boolean absolute;
	private final String[] segments;

	NdLocation(String path) {
		String p = path.replace('\\', '/').trim();
		absolute = p.startsWith("/");
		List<String> names = new ArrayList<String>();
		for (String name : p.split("/")) {
			if (name.length() == 0 || name.equals(".")) {
				continue;
			}
			if (name.equals("..")) {
				if (!names.isEmpty()) {
					names.remove(names.size() - 1);
				}
				continue;
			}
			names.add(name);
		}
		segments = names.toArray(new String[names.size()]);
	}

	private NdLocation(boolean absolute, String[] segments) {
		this.absolute = absolute;
		this.segments = segments;
	}

	public boolean isAbsolute() {
		return absolute;
	}

	public boolean isRoot() {
		return absolute && segments.length == 0;
	}

	public String[] getSegments() {
		return segments.clone();
	}

	/**
	 * @return the last name, or "" for the root
	 */
	public String getName() {
		return segments.length == 0 ? "" : segments[segments.length - 1];
	}

	/**
	 * @return the location one level up, or null for the root or an empty relative location
	 */
	public NdLocation getParent() {
		if (segments.length == 0) {
			return null;
		}
		String[] parent = new String[segments.length - 1];
		System.arraycopy(segments, 0, parent, 0, parent.length);
		return new NdLocation(absolute, parent);
	}

	/**
	 * @return this location followed by the given one; an absolute location is returned as it is
	 */
	public NdLocation resolve(NdLocation location) {
		if (location.absolute) {
			return location;
		}
		String[] all = new String[segments.length + location.segments.length];
		System.arraycopy(segments, 0, all, 0, segments.length);
		System.arraycopy(location.segments, 0, all, segments.length, location.segments.length);
		return new NdLocation(absolute, all);
	}

	public NdLocation append(String name) {
		return resolve(new NdLocation(name));
	}

	/**
	 * @return true if this location is the given one or lies below it
	 */
	public boolean startsWith(NdLocation location) {
		if (absolute != location.absolute || segments.length < location.segments.length) {
			return false;
		}
		for (int i = 0; i < location.segments.length; i++) {
			if (!segments[i].equals(location.segments[i])) {
				return false;
			}
		}
		return true;
	}

	public boolean equals(Object obj) {
		return obj instanceof NdLocation && toString().equals(obj.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		StringBuilder path = new StringBuilder();
		for (int i = 0; i < segments.length; i++) {
			if (i > 0 || absolute) {
				path.append('/');
			}
			path.append(segments[i]);
		}
		if (absolute && segments.length == 0) {
			path.append('/');
		}
		return path.toString();
	}
}
