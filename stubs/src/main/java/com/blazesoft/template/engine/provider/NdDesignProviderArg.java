/* Stand-in for the host API: the description of one provider argument (stubs/, see README). */
package com.blazesoft.template.engine.provider;

public abstract class NdDesignProviderArg {

	private final String name;
	private String displayName;
	private String description;

	protected NdDesignProviderArg(String name) {
		this.name = name;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
