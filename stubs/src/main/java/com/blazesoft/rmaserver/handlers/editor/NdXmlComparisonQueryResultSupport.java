/* Stand-in for the host API: compares two versions of an instance (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.editor;

import com.blazesoft.rma.NdRmaComparisonQueryResult;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rmaserver.common.NdRmaServerException;

import org.w3c.dom.Document;

public class NdXmlComparisonQueryResultSupport {

	private final NdRmaSession session;
	private final String viewId;

	NdXmlComparisonQueryResultSupport(NdRmaSession session, String viewId) {
		this.session = session;
		this.viewId = viewId;
	}

	/**
	 * Compares two versions of an instance (or of a node of it), writing the differences into
	 * queryResult and each side into target1 and target2.
	 */
	public NdRmaComparisonQueryResult compareHistoryVersion(String instancePath, String subInstancePath,
			String subInstanceSectionName, String versionId1, String versionId2, Document queryResult,
			Document target1, Document target2) throws NdRmaServerException {
		throw new UnsupportedOperationException("stand-in: not yet");
	}
}
