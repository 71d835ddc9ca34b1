/* Stand-in for the host API: a connection to a repository kept in a folder on disk (stubs/, see README). */
package com.blazesoft.repository.file;

import com.blazesoft.repository.base.NdWorkspaceConnection;

/**
 * Only configures; the folder is opened when the connection is handed to a connection manager or
 * to the RMA repository factory.
 */
public class NdFileRepositoryConnection extends NdWorkspaceConnection {

	private String repositoryFolder;

	public NdFileRepositoryConnection() {
	}

	public String getRepositoryFolder() {
		return repositoryFolder;
	}

	public void setRepositoryFolder(String repositoryFolder) {
		this.repositoryFolder = repositoryFolder;
	}
}
