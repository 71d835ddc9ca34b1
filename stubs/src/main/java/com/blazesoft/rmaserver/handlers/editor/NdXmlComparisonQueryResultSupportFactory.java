/* Stand-in for the host API: makes version comparison supports (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.editor;

import com.blazesoft.rma.NdRmaSession;

public class NdXmlComparisonQueryResultSupportFactory {

	private NdXmlComparisonQueryResultSupportFactory() {
	}

	/**
	 * @return the support comparing versions of the instance of an open view
	 */
	public static NdXmlComparisonQueryResultSupport createComparisonQueryResultSupport(NdRmaSession session, String viewId) {
		return new NdXmlComparisonQueryResultSupport(session, viewId);
	}
}
