/* Stand-in for the host API: makes introspection supports (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.editor;

import com.blazesoft.rma.NdRmaComparisonQueryResult;
import com.blazesoft.rma.NdRmaSession;

public class NdXmlIntrospectionSupportFactory {

	private NdXmlIntrospectionSupportFactory() {
	}

	/**
	 * @return the support for the instance of an open view
	 */
	public static NdXmlIntrospectionSupport createIntrospectionSupport(NdRmaSession session, String viewId) {
		return new NdXmlIntrospectionSupport(session, viewId, null, null, null, null, false, null, null);
	}

	/**
	 * @return the support for one side of a version comparison
	 */
	public static NdXmlIntrospectionSupport createIntrospectionSupport(NdRmaSession session, String viewId,
			String instancePath, String instanceVersionId, String subInstancePath, String subInstanceVersionId,
			boolean readOnly, String targetId, NdRmaComparisonQueryResult comparisonQueryResult) {
		return new NdXmlIntrospectionSupport(session, viewId, instancePath, instanceVersionId, subInstancePath,
				subInstanceVersionId, readOnly, targetId, comparisonQueryResult);
	}
}
