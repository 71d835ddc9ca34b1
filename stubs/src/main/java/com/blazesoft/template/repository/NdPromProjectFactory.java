/* Stand-in for the host API: opens projects (stubs/, see README). */
package com.blazesoft.template.repository;

public class NdPromProjectFactory {

	private final NdRomConnectionContext context;

	NdPromProjectFactory(NdRomConnectionContext context) {
		this.context = context;
	}

	public NdPromProject createProject(NdRomProject romProject) throws NdRomException {
		if (romProject == null) {
			throw new NdRomException("No project given");
		}
		return new NdFileRomProject(context, romProject.getLocation(), null);
	}
}
