/* Stand-in for the host API: a provider argument chosen from a list (stubs/, see README). */
package com.blazesoft.template.engine.provider;

public class NdDesignProviderSelectableArg extends NdDesignProviderArg {

	private String[] choices = new String[0];
	private String defaultValue;

	public NdDesignProviderSelectableArg(String name) {
		super(name);
	}

	public void setChoices(String[] choices) {
		this.choices = choices == null ? new String[0] : choices.clone();
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
