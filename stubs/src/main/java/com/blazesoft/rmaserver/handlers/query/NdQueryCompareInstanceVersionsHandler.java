/* Stand-in for the host API: the version comparison actions (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.query;

import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdActionRequest;

import org.w3c.dom.Document;

/**
 * "compare_instance_versions", "compare_instance_versions_diffId" and
 * "compare_instance_versions_dispose".
 */
public class NdQueryCompareInstanceVersionsHandler extends NdAbstractActionHandler {

	public Document execute(NdActionRequest request) throws NdRmaServerException {
		throw new UnsupportedOperationException("stand-in: not yet");
	}
}
