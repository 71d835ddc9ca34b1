/* Stand-in for the host API: makes repository connection managers (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.base.NdWorkspaceConnection;

public class NdRomFactory {

	private NdRomFactory() {
	}

	/**
	 * @return a manager that opens the connection when connect is called
	 */
	public static NdRomConnectionManager newRepositoryConnectionManager(NdWorkspaceConnection connection) {
		return new NdRomConnectionManager(connection);
	}
}
