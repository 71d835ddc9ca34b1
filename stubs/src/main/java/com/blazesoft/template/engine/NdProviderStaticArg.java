/* Stand-in for the host API: a static argument given to a provider (stubs/, see README). */
package com.blazesoft.template.engine;

public class NdProviderStaticArg {

	private final String name;
	private final String value;

	public NdProviderStaticArg(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
