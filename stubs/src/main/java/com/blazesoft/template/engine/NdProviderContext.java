/* Stand-in for the host API: what a provider is called for (stubs/, see README). */
package com.blazesoft.template.engine;

import com.blazesoft.template.repository.NdPromProject;

public class NdProviderContext {

	private final NdPromProject promProject;
	private final NdInstantiationElement currentElement;

	public NdProviderContext(NdPromProject promProject, NdInstantiationElement currentElement) {
		this.promProject = promProject;
		this.currentElement = currentElement;
	}

	/**
	 * @return the project of the instance being worked on
	 */
	public NdPromProject getPromProject() {
		return promProject;
	}

	/**
	 * @return the node the provider is called for
	 */
	public NdInstantiationElement getCurrentElement() {
		return currentElement;
	}
}
