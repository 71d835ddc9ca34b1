/* Stand-in for the host API: the named values of an RMA session (stubs/, see README). */
package com.blazesoft.rma;

import java.util.HashMap;
import java.util.Map;

public class NdRmaSessionProperties {

	private final NdRmaSession session;
	private final Map<String, Object> properties = new HashMap<String, Object>();

	NdRmaSessionProperties(NdRmaSession session) {
		this.session = session;
	}

	public synchronized Object getSessionProperty(String name) {
		return properties.get(name);
	}

	public synchronized void setSessionProperty(String name, Object value) {
		properties.put(name, value);
	}

	public synchronized void removeSessionProperty(String name) {
		properties.remove(name);
	}

	/**
	 * @return the location of the session's project
	 */
	public String getProjectLocationAsString() throws NdRMAException {
		NdRmaProject project = session.getProject();
		if (project == null) {
			throw new NdRMAException("No project is open in this session");
		}
		return project.getLocation().toString();
	}
}
