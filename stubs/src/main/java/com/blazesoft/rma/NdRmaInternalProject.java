/* Stand-in for the host API: the RMA project, with the project of the template repository behind it (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.template.repository.NdPromProject;

public class NdRmaInternalProject extends NdRmaProject {

	NdRmaInternalProject(NdPromProject promProject) {
		super(promProject);
	}

	public NdPromProject getInternalPromProject() {
		return promProject();
	}
}
