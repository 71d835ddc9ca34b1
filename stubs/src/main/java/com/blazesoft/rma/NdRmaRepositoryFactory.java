/* Stand-in for the host API: connects to a repository for RMA (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.repository.base.NdRepositoryConnection;
import com.blazesoft.repository.base.NdWorkspaceConnection;
import com.blazesoft.template.repository.NdRomConnectionManager;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.NdRomFactory;

public class NdRmaRepositoryFactory {

	private NdRmaRepositoryFactory() {
	}

	/**
	 * Opens the connection; the authorization manager may refuse it.
	 */
	public static NdRmaRepository connectToRepository(NdRepositoryConnection connection) throws NdRMAException {
		if (!(connection instanceof NdWorkspaceConnection)) {
			throw new NdRMAException("Only workspace connections are supported");
		}
		try {
			NdRomConnectionManager manager = NdRomFactory.newRepositoryConnectionManager((NdWorkspaceConnection) connection);
			manager.connect();
			return new NdRmaRepository(connection, manager.getConnectionContext());
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
	}
}
