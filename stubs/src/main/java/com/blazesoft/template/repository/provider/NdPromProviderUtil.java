/* Stand-in for the host API: helpers for providers working on project items (stubs/, see README). */
package com.blazesoft.template.repository.provider;

import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.repository.NdPromProject;

public class NdPromProviderUtil {

	private NdPromProviderUtil() {
	}

	/**
	 * @return the project of the instance the provider is called for
	 */
	public static NdPromProject getPromProject(NdProviderContext context) {
		return context.getPromProject();
	}
}
