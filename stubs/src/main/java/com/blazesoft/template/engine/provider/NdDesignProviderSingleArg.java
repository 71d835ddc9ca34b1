/* Stand-in for the host API: a single, possibly mandatory, provider argument (stubs/, see README). */
package com.blazesoft.template.engine.provider;

public class NdDesignProviderSingleArg extends NdDesignProviderArg {

	private boolean mandatory;

	public NdDesignProviderSingleArg(String name) {
		super(name);
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
}
