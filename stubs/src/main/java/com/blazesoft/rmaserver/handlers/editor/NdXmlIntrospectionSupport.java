/* Stand-in for the host API: builds the introspection document of a view's instance (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.editor;

import com.blazesoft.rma.NdRmaComparisonQueryResult;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rmaserver.common.NdRmaServerException;

import org.w3c.dom.Document;

public class NdXmlIntrospectionSupport {

	private final NdRmaSession session;
	private final String viewId;
	private final String instancePath;
	private final String instanceVersionId;
	private final String subInstancePath;
	private final String subInstanceVersionId;
	private final boolean readOnly;
	private final String targetId;
	private final NdRmaComparisonQueryResult comparisonQueryResult;

	NdXmlIntrospectionSupport(NdRmaSession session, String viewId, String instancePath, String instanceVersionId,
			String subInstancePath, String subInstanceVersionId, boolean readOnly, String targetId,
			NdRmaComparisonQueryResult comparisonQueryResult) {
		this.session = session;
		this.viewId = viewId;
		this.instancePath = instancePath;
		this.instanceVersionId = instanceVersionId;
		this.subInstancePath = subInstancePath;
		this.subInstanceVersionId = subInstanceVersionId;
		this.readOnly = readOnly;
		this.targetId = targetId;
		this.comparisonQueryResult = comparisonQueryResult;
	}

	/**
	 * @return the introspection document: /introspectionObj with repositoryInfo and editObj
	 */
	public Document generateIntrospectionXML() throws NdRmaServerException {
		throw new UnsupportedOperationException("stand-in: not yet");
	}
}
