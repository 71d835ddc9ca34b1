/* Stand-in for the host API: a repository opened for RMA (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.repository.base.NdRepositoryConnection;
import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.template.repository.NdRomConnectionContext;
import com.blazesoft.template.repository.NdRomEntry;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.NdRomProject;

public class NdRmaRepository {

	private final NdRepositoryConnection connection;
	private final NdRomConnectionContext context;

	NdRmaRepository(NdRepositoryConnection connection, NdRomConnectionContext context) {
		this.connection = connection;
		this.context = context;
	}

	public NdRepositoryConnection getRepositoryConnection() {
		return connection;
	}

	/**
	 * @return the open connection behind this repository (stand-in internals)
	 */
	public NdRomConnectionContext getConnectionContext() {
		return context;
	}

	/**
	 * @param location the location of the project item
	 */
	public NdRmaProject openProject(NdLocation location) throws NdRMAException {
		try {
			NdRomEntry entry = context.getRoot().lookupEntry(location);
			if (!(entry instanceof NdRomProject)) {
				throw new NdRMAException("No project at " + location);
			}
			return new NdRmaInternalProject(context.getProjectFactory().createProject((NdRomProject) entry));
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
	}
}
