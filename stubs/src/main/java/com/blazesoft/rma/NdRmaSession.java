/* Stand-in for the host API: the RMA state of one logged-in user (stubs/, see README). */
package com.blazesoft.rma;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the repository and project the user works on, the open views and the session properties.
 * The web application keeps it in the HttpSession under "com.blazesoft.rma.rmaSession".
 */
public class NdRmaSession {

	private final NdRmaSessionProperties sessionProperties = new NdRmaSessionProperties(this);
	private final Map<String, NdRmaView> views = new HashMap<String, NdRmaView>();
	private NdRmaRepository repository;
	private NdRmaProject project;
	private int lastViewId;

	public NdRmaSession() {
	}

	public synchronized NdRmaRepository getRepository() {
		return repository;
	}

	public synchronized void setRepository(NdRmaRepository repository) {
		this.repository = repository;
	}

	public synchronized NdRmaProject getProject() {
		return project;
	}

	public synchronized void setProject(NdRmaProject project) {
		this.project = project;
	}

	/**
	 * @return the open view with the id, or null
	 */
	public synchronized NdRmaView getView(String viewId) {
		return views.get(viewId);
	}

	public synchronized void openView(NdRmaView view) {
		views.put(view.getViewId(), view);
	}

	public NdRmaSessionProperties getSessionProperties() {
		return sessionProperties;
	}

	synchronized String nextViewId() {
		return "view" + (++lastViewId);
	}
}
