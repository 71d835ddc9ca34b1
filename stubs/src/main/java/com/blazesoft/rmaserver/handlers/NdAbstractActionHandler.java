/* Stand-in for the host API: base of the handlers the RMA server runs for action ids (stubs/, see README). */
package com.blazesoft.rmaserver.handlers;

import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rmaserver.common.NdRmaServerException;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * A handler answers an action with a response document. Its init parameters come from the action
 * configuration.
 */
public abstract class NdAbstractActionHandler {

	private final Map<String, String> initParameters = new HashMap<String, String>();

	public abstract Document execute(NdActionRequest request) throws NdRmaServerException;

	public static NdRmaSession getRmaSession(NdActionRequest request) {
		return request.getRmaSession();
	}

	/**
	 * A session is valid once a repository is open in it; otherwise the action gets an exception.
	 */
	public boolean isSessionValid(NdActionRequest request, NdRmaSession session) {
		if (session != null && session.getRepository() != null) {
			return true;
		}
		request.getAction().addResponseException(new NdRmaServerException("The session is not valid; please log in again."));
		return false;
	}

	public void setInitParameter(String name, String value) {
		initParameters.put(name, value);
	}

	/**
	 * @return the init parameter, or null when it is not configured
	 */
	public String getInitParameter(String name) {
		return initParameters.get(name);
	}
}
