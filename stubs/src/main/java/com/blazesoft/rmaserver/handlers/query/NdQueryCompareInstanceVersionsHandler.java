/* Stand-in for the host API: the version comparison actions (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.query;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaComparisonQueryResult;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rma.NdRmaViewFactory;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.rmaserver.handlers.editor.NdInstanceEditorUtils;
import com.blazesoft.rmaserver.handlers.editor.NdXmlComparisonQueryResultSupport;
import com.blazesoft.rmaserver.handlers.editor.NdXmlComparisonQueryResultSupportFactory;
import com.blazesoft.rmaserver.handlers.editor.NdXmlIntrospectionSupportFactory;
import com.blazesoft.util.xml.NdXMLParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * "compare_instance_versions" compares two versions of the instance file at "InstancePathParam":
 * "VersionId1Param" (default: the version the working file started from) and "VersionId2Param"
 * (default "LocalVersion", the working file), in a new view that becomes the action's view, and
 * answers
 * <pre>
 * &lt;visualDiff workingVersionId="..."&gt;&lt;comparisonResult .../&gt;
 *   &lt;visualDiffTarget1&gt;&lt;introspectionObj .../&gt;&lt;/visualDiffTarget1&gt;
 *   &lt;visualDiffTarget2&gt;&lt;introspectionObj .../&gt;&lt;/visualDiffTarget2&gt;&lt;/visualDiff&gt;
 * </pre>
 * (see NdXmlComparisonQueryResultSupport and NdXmlIntrospectionSupport). The result is kept in
 * the session property {@value #COMPARE_RESULT_PROPERTY}: "compare_instance_versions_diffId"
 * answers its difference "DiffIdParam" (&lt;difference .../&gt;), and
 * "compare_instance_versions_dispose" drops it.
 */
public class NdQueryCompareInstanceVersionsHandler extends NdAbstractActionHandler {

	public static final String COMPARE_RESULT_PROPERTY = "com.blazesoft.rma.compareVersionDiff";

	public Document execute(NdActionRequest request) throws NdRmaServerException {
		NdRmaSession session = getRmaSession(request);
		NdAction action = request.getAction();
		if (!isSessionValid(request, session)) {
			return action.getDocumentForResponse();
		}
		try {
			String id = request.getActionId();
			if ("compare_instance_versions".equals(id)) {
				action.setResponseData(compare(session, action));
			} else if ("compare_instance_versions_diffId".equals(id)) {
				NdRmaComparisonQueryResult result = (NdRmaComparisonQueryResult) session.getSessionProperties()
						.getSessionProperty(COMPARE_RESULT_PROPERTY);
				NdRmaComparisonQueryResult.Difference difference = result == null ? null
						: result.getDifference(action.getRequestParameter("DiffIdParam"));
				if (difference == null) {
					throw new NdRmaServerException("No difference " + action.getRequestParameter("DiffIdParam"));
				}
				action.setResponseData(NdXmlComparisonQueryResultSupport.differenceElement(
						NdXMLParserFactory.getNewInstanceDOMDocument(), difference));
			} else if ("compare_instance_versions_dispose".equals(id)) {
				session.getSessionProperties().removeSessionProperty(COMPARE_RESULT_PROPERTY);
			} else {
				throw new NdRmaServerException("Unknown comparison action: " + id);
			}
			action.setResponseStatus("success");
		} catch (NdRmaServerException e) {
			action.addResponseException(e);
		} catch (NdRMAException e) {
			action.addResponseException(e);
		}
		return action.getDocumentForResponse();
	}

	private static Element compare(NdRmaSession session, NdAction action) throws NdRmaServerException, NdRMAException {
		String path = action.getRequestParameter(NdInstanceEditorUtils.INSTANCE_PATH_PARAM);
		NdRmaEntry entry = path == null ? null : NdRmaSessionSupport.getEntryByPath(session, path);
		if (entry == null) {
			throw new NdRmaServerException("No instance file at " + path);
		}
		NdRmaView view = NdRmaViewFactory.createView(session);
		view.setViewEntry(entry);
		session.openView(view);
		action.setViewId(view.getViewId());
		String working = entry.getVersioningInfo().getVersioningStatusInfo().getWorkingVersionId();
		String version1 = action.getRequestParameter("VersionId1Param") != null
				? action.getRequestParameter("VersionId1Param") : working;
		String version2 = action.getRequestParameter("VersionId2Param") != null
				? action.getRequestParameter("VersionId2Param") : NdInstanceEditorUtils.LOCAL_VERSION;
		if (version1 == null) {
			throw new NdRmaServerException(path + " has no checked-in version to compare with");
		}
		Document queryResult = NdXMLParserFactory.getNewInstanceDOMDocument();
		NdRmaComparisonQueryResult result = NdXmlComparisonQueryResultSupportFactory.createComparisonQueryResultSupport(
				session, view.getViewId()).compareHistoryVersion(path, "", "", version1, version2, queryResult,
				NdXMLParserFactory.getNewInstanceDOMDocument(), NdXMLParserFactory.getNewInstanceDOMDocument());
		session.getSessionProperties().setSessionProperty(COMPARE_RESULT_PROPERTY, result);

		Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element visualDiff = document.createElement("visualDiff");
		visualDiff.setAttribute("workingVersionId", working == null ? "" : working);
		document.appendChild(visualDiff);
		visualDiff.appendChild(document.importNode(queryResult.getDocumentElement(), true));
		String[] versions = { version1, version2 };
		for (int i = 1; i <= 2; i++) {
			Element target = document.createElement("visualDiffTarget" + i);
			target.appendChild(document.importNode(NdXmlIntrospectionSupportFactory.createIntrospectionSupport(session,
					view.getViewId(), path, versions[i - 1], null, null, true, "target" + i, result)
					.generateIntrospectionXML().getDocumentElement(), true));
			visualDiff.appendChild(target);
		}
		return visualDiff;
	}
}
