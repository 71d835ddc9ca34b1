/* Stand-in for the host API: lists the entries of the project explorer (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.explorer;

import com.blazesoft.repository.base.NdRepositoryEntryLockInfo;
import com.blazesoft.repository.base.NdRepositoryVersionResultSet;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaDirectory;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.rma.NdRmaVersioningStatusInfo;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.rmaserver.util.NdXPathUtils;
import com.blazesoft.util.xml.NdXMLParserFactory;
import com.blazesoft.util.xpath.NdXPathException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * "show_proj_expl" lists the directory holding the project, "refresh_entries" each location of
 * the request data (locations/entry), any other action the location in the request parameter
 * "location". A directory is listed by its entries, a file by itself:
 * <pre>
 * &lt;list&gt;&lt;location path="..."&gt;
 *   &lt;entry kind="directory|file"&gt;&lt;location&gt;...&lt;/location&gt;&lt;name&gt;...&lt;/name&gt;&lt;type&gt;...&lt;/type&gt;
 *     &lt;statusCode&gt;...&lt;/statusCode&gt;&lt;checkedOutUserId&gt;...&lt;/checkedOutUserId&gt;&lt;/entry&gt;...
 * &lt;/location&gt;...&lt;/list&gt;
 * </pre>
 * Status codes: directory, checkedOutByThisUser, checkedOutByOtherUser, locallyAdded, notCheckedOut.
 * Entries the project's exclusion filter names are left out.
 */
public class NdProjectExplorerHandler extends NdAbstractActionHandler {

	public NdProjectExplorerHandler() {
	}

	public Document execute(NdActionRequest request) throws NdRmaServerException {
		NdRmaSession session = getRmaSession(request);
		NdAction action = request.getAction();
		if (!isSessionValid(request, session)) {
			return action.getDocumentForResponse();
		}
		try {
			List<String> locations = new ArrayList<String>();
			if ("show_proj_expl".equals(action.getId())) {
				if (session.getProject() == null) {
					throw new NdRMAException("No project is open in this session");
				}
				NdRmaDirectory directory = session.getProject().getParentDirectory();
				locations.add(directory == null ? "/" : directory.getLocation().toString());
			} else if ("refresh_entries".equals(action.getId())) {
				for (Element entry : NdXPathUtils.getNodeList(action.getRequestData(), "locations/entry")) {
					locations.add(entry.getTextContent().trim());
				}
			} else {
				String location = action.getRequestParameter("location");
				locations.add(location == null ? "/" : location);
			}
			Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
			Element list = document.createElement("list");
			document.appendChild(list);
			for (String path : locations) {
				NdRmaEntry entry = NdRmaSessionSupport.getEntryByPath(session, path);
				if (entry == null) {
					continue;
				}
				Element location = document.createElement("location");
				location.setAttribute("path", entry.getLocation().toString());
				list.appendChild(location);
				NdRmaEntry[] entries = entry instanceof NdRmaDirectory ? ((NdRmaDirectory) entry).getEntries()
						: new NdRmaEntry[] { entry };
				for (NdRmaEntry child : entries) {
					location.appendChild(entryElement(document, child));
				}
			}
			action.setResponseData(list);
			action.setResponseStatus("success");
		} catch (NdRMAException e) {
			action.setResponseExceptions(new Exception[] { e });
		} catch (NdXPathException e) {
			action.setResponseExceptions(new Exception[] { e });
		}
		return action.getDocumentForResponse();
	}

	private static Element entryElement(Document document, NdRmaEntry entry) throws NdRMAException {
		boolean directory = entry instanceof NdRmaDirectory;
		Element element = document.createElement("entry");
		element.setAttribute("kind", directory ? "directory" : "file");
		appendText(element, "location", entry.getLocation().toString());
		appendText(element, "name", entry.getDisplayName());
		appendText(element, "type", String.valueOf(entry.getType()));
		String status = "directory";
		String owner = "";
		if (!directory) {
			NdRmaVersioningStatusInfo info = entry.getVersioningInfo().getVersioningStatusInfo();
			int lock = info.getLockInfo().getLockStatus();
			if (lock == NdRepositoryEntryLockInfo.LOCKED_BY_THIS_USER) {
				status = "checkedOutByThisUser";
			} else if (lock == NdRepositoryEntryLockInfo.LOCKED_BY_OTHER_USER) {
				status = "checkedOutByOtherUser";
			} else if (info.getVersionResultSet().getVersionStatus() == NdRepositoryVersionResultSet.ADDED) {
				status = "locallyAdded";
			} else {
				status = "notCheckedOut";
			}
			if (info.getLockInfo().getLockOwner() != null) {
				owner = info.getLockInfo().getLockOwner();
			}
		}
		appendText(element, "statusCode", status);
		appendText(element, "checkedOutUserId", owner);
		return element;
	}

	private static void appendText(Element parent, String name, String text) {
		Element child = parent.getOwnerDocument().createElement(name);
		NdXPathUtils.setNodeValue(child, text);
		parent.appendChild(child);
	}
}
