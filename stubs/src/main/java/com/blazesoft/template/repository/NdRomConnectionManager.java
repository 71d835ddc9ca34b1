/* Stand-in for the host API: opens a workspace connection (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.base.NdWorkspaceConnection;
import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.repository.file.NdFileRepositoryConnection;

public class NdRomConnectionManager {

	private final NdWorkspaceConnection connection;
	private NdRomConnectionContext context;

	NdRomConnectionManager(NdWorkspaceConnection connection) {
		this.connection = connection;
	}

	/**
	 * Opens the folder; the authorization manager may refuse the connection.
	 */
	public void connect() throws NdRomException {
		if (!(connection instanceof NdFileRepositoryConnection)) {
			throw new NdRomException("Only file repository connections are supported");
		}
		context = new NdRomConnectionContext(NdFileRepository.open((NdFileRepositoryConnection) connection));
	}

	/**
	 * @return the context of the open connection, or null before connect
	 */
	public NdRomConnectionContext getConnectionContext() {
		return context;
	}
}
