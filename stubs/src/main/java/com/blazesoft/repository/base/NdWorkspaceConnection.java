/* Stand-in for the host API: a connection to a workspace held on disk (stubs/, see README). */
package com.blazesoft.repository.base;

public abstract class NdWorkspaceConnection extends NdRepositoryConnection {
}
