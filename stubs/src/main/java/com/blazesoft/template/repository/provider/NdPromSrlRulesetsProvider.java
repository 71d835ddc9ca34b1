/* Stand-in for the host API: lists the rulesets (schema type 16) of the current project (stubs/, see README). */
package com.blazesoft.template.repository.provider;

public class NdPromSrlRulesetsProvider extends NdPromItemsOfTypeProvider {

	public NdPromSrlRulesetsProvider() {
		super(16);
	}
}
