/* Stand-in for the host API: the settings of a repository connection (stubs/, see README). */
package com.blazesoft.repository.base;

/**
 * Who connects. Subclasses say where to.
 */
public abstract class NdRepositoryConnection {

	private String user;
	private String password;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
