/* Stand-in for the host API: an action as handed to a handler, with its session and web application (stubs/, see README). */
package com.blazesoft.rmaserver.handlers;

import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rmaserver.common.NdRmaServletContext;

public class NdActionRequest {

	private final NdAction action;
	private final NdRmaSession rmaSession;
	private final NdRmaServletContext servletContext;

	public NdActionRequest(NdAction action, NdRmaSession rmaSession, NdRmaServletContext servletContext) {
		this.action = action;
		this.rmaSession = rmaSession;
		this.servletContext = servletContext;
	}

	public NdAction getAction() {
		return action;
	}

	public String getActionId() {
		return action.getId();
	}

	public NdRmaSession getRmaSession() {
		return rmaSession;
	}

	public NdRmaServletContext getServletContext() {
		return servletContext;
	}
}
