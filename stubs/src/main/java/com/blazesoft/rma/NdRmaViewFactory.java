/* Stand-in for the host API: makes views of a session (stubs/, see README). */
package com.blazesoft.rma;

public class NdRmaViewFactory {

	private NdRmaViewFactory() {
	}

	/**
	 * @return a new view with a fresh id, not yet opened in the session
	 */
	public static NdRmaView createView(NdRmaSession session) {
		return new NdRmaView(session, session.nextViewId());
	}
}
