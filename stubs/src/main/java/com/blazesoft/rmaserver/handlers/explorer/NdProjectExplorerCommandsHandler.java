/* Stand-in for the host API: runs the versioning commands of the project explorer (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.explorer;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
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
 * The request parameter "commandId" names the command: 4 check out, 5 check in (comment in
 * "elm_checkInComments"), 7 cancel the check-out. It acts on each location of the request data
 * (locations/entry): a file itself, a directory the items directly in it; every location must
 * name an entry, and a check-out that fails for one entry is undone for the others. Answers
 * &lt;location commandId="..."&gt;&lt;entry&gt;location&lt;/entry&gt;...&lt;/location&gt;.
 */
public class NdProjectExplorerCommandsHandler extends NdAbstractActionHandler {

	public static final int CHECK_OUT = 4;
	public static final int CHECK_IN = 5;
	public static final int CANCEL_CHECK_OUT = 7;

	public NdProjectExplorerCommandsHandler() {
	}

	public Document execute(NdActionRequest request) throws NdRmaServerException {
		NdRmaSession session = getRmaSession(request);
		NdAction action = request.getAction();
		if (!isSessionValid(request, session)) {
			return action.getDocumentForResponse();
		}
		try {
			String commandId = action.getRequestParameter("commandId");
			int command = commandId == null ? -1 : Integer.parseInt(commandId.trim());
			if (command != CHECK_OUT && command != CHECK_IN && command != CANCEL_CHECK_OUT) {
				throw new NdRmaServerException("Explorer command " + commandId + " is not supported");
			}
			Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
			Element location = document.createElement("location");
			location.setAttribute("commandId", String.valueOf(command));
			document.appendChild(location);
			List<NdRmaEntry> entries = new ArrayList<NdRmaEntry>();
			for (Element element : NdXPathUtils.getNodeList(action.getRequestData(), "locations/entry")) {
				String path = element.getTextContent().trim();
				NdRmaEntry entry = NdRmaSessionSupport.getEntryByPath(session, path);
				if (entry == null) {
					throw new NdRMAException("No entry at " + path);
				}
				entries.add(entry);
			}
			List<NdRmaEntry> checkedOut = new ArrayList<NdRmaEntry>();
			for (NdRmaEntry entry : entries) {
				if (command == CHECK_OUT) {
					try {
						entry.getVersioningOperations().checkOut();
					} catch (NdRMAException e) {
						undoCheckOuts(checkedOut);
						throw e;
					}
					checkedOut.add(entry);
				} else if (command == CHECK_IN) {
					entry.getVersioningOperations().checkIn(action.getRequestParameter("elm_checkInComments"));
				} else {
					entry.getVersioningOperations().cancelCheckOut();
				}
				Element done = document.createElement("entry");
				NdXPathUtils.setNodeValue(done, entry.getLocation().toString());
				location.appendChild(done);
			}
			action.setResponseData(location);
			action.setResponseStatus("success");
		} catch (NumberFormatException e) {
			action.setResponseExceptions(new Exception[] { new NdRmaServerException("Invalid commandId", e) });
		} catch (NdRmaServerException e) {
			action.setResponseExceptions(new Exception[] { e });
		} catch (NdRMAException e) {
			action.setResponseExceptions(new Exception[] { e });
		} catch (NdXPathException e) {
			action.setResponseExceptions(new Exception[] { e });
		}
		return action.getDocumentForResponse();
	}

	/**
	 * A check-out of several entries is done for all of them or for none.
	 */
	private static void undoCheckOuts(List<NdRmaEntry> checkedOut) throws NdRMAException {
		for (NdRmaEntry entry : checkedOut) {
			entry.getVersioningOperations().cancelCheckOut();
		}
	}
}
