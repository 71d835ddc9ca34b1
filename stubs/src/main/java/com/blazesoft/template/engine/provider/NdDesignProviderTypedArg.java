/* Stand-in for the host API: a provider argument of a given type, with a default (stubs/, see README). */
package com.blazesoft.template.engine.provider;

public class NdDesignProviderTypedArg extends NdDesignProviderArg {

	private int type;
	private String defaultValue;

	public NdDesignProviderTypedArg(String name) {
		super(name);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
