/* Stand-in for the host API: reads the credentials a repository was connected with (stubs/, see README). */
package com.blazesoft.repository.base;

public class NdRepositorySupport {

	private NdRepositorySupport() {
	}

	public static String getRepositoryUsername(NdRepository repository) {
		return repository == null ? null : repository.getRepositoryConnection().getUser();
	}

	public static String getRepositoryPassword(NdRepository repository) {
		return repository == null ? null : repository.getRepositoryConnection().getPassword();
	}
}
