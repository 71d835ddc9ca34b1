/* Stand-in for the host API: lists the functions (schema type 12) of the current project (stubs/, see README). */
package com.blazesoft.template.repository.provider;

public class NdPromSrlFunctionsProvider extends NdPromItemsOfTypeProvider {

	public NdPromSrlFunctionsProvider() {
		super(12);
	}
}
