/* Stand-in for the host API: a project offered to a user (stubs/, see README). */
package com.blazesoft.rmaserver.handlers;

public class NdProjectInfo {

	private final String name;
	private final String location;
	private final String type;
	private final String description;

	public NdProjectInfo(String name, String location, String type, String description) {
		this.name = name;
		this.location = location;
		this.type = type;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}
}
