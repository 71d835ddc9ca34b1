/* Stand-in for the host API: the web application an action runs in (stubs/, see README). */
package com.blazesoft.rmaserver.common;

import javax.servlet.ServletContext;

public class NdRmaServletContext {

	private final ServletContext servletContext;

	public NdRmaServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	/**
	 * @return the file system path of a path of the web application
	 */
	public String getContextRealPath(String path) {
		return servletContext.getRealPath(path);
	}
}
