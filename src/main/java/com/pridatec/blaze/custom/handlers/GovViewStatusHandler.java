/*
 * Tells the client whether the instance shown in the action's view has a change in COMMITED
 * status. execute resolves the view from the action's view id, takes its entry location as the
 * instance path, loads the change manager store and asks it for a committed change at that path.
 * The answer is a status element whose submittedForApproval attribute is "true" or "false". Any
 * exception is logged and attached to the response instead of propagating.
 */
package com.pridatec.blaze.custom.handlers;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.util.xml.NdXMLParserFactory;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.change.ChangeManagerDataStore;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeStatus;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GovViewStatusHandler extends NdAbstractActionHandler{
	
	private static Logger LOG = Logger.getLogger(GovViewStatusHandler.class);
    /**
     * Assigned by _loadDataStore on each execute, just before the lookup that uses it.
     */
    ChangeManagerDataStore cmStore;
	
	public Document execute(NdActionRequest request) throws NdRmaServerException {
		LOG.info("Enter execute");
		String instancePath = null;
		NdRmaSession session = NdAbstractActionHandler.getRmaSession(request);
		NdAction action = request.getAction();
		if (!isSessionValid(request, session)) {
			return action.getDocumentForResponse();
		}
		try {
			NdRmaEntry entry = _getRMAEntry(session, action);
			// A null entry or location throws here, and the catch below reports it.
			instancePath = entry.getLocation().toString();
			if (instancePath != null) {
				_loadDataStore();
				
				// Only a COMMITED change counts as submitted; changes in any other status at this
				// path produce "false".
				Change change = cmStore.getChangeByPathAndStatus(instancePath, ChangeStatus.COMMITED);
				
				Document doc = NdXMLParserFactory.getNewInstanceDOMDocument();
		        Element root = doc.createElement("status");
		        doc.appendChild(root);
		        
				if (change != null) {
			        root.setAttribute("submittedForApproval", "true");
				} else {
			        root.setAttribute("submittedForApproval", "false");					
				}
				action.setResponseData(doc.getDocumentElement());
				action.setResponseStatus("success");

			}
			
		} catch (Exception e) {
			// This catch covers every failure, including missing view ids or views from _getView,
			// and returns without a success status.
			LOG.error(e);
			action.setResponseExceptions(new Exception[] { e });
			return action.getDocumentForResponse();
		} 
		
		LOG.info("Exit execute");
		return action.getDocumentForResponse();
	}
	
	
    private void _loadDataStore() throws NdRMAException {

        LOG.info("Enter _loadDataStore");

        cmStore = PridatecUtils.loadGovDataStore();

        LOG.info("Exit _loadDataStore");
    }
	

	private NdRmaEntry _getRMAEntry(NdRmaSession session, NdAction action)
			throws NdRmaServerException {
		LOG.info("Enter _getRMAEntry");

		NdRmaEntry entry = null;

		NdRmaView rmaView = _getView(session, action);

		entry = rmaView.getViewEntry();

		LOG.info("Exit _getRMAEntry");

		return entry;
	}

	private NdRmaView _getView(NdRmaSession session, NdAction action)
			throws NdRmaServerException {
		LOG.info("Enter _getView");

		String viewId = action.getViewId();
		// A null, empty or whitespace-only view id is rejected before the session lookup.
		if (viewId == null || viewId.trim().length() == 0)
			throw new NdRmaServerException("Cannot find the view id.");
		final NdRmaView view = session.getView(viewId);

		LOG.info("Exit _getView");

		// A view id that the session does not know is reported separately from a blank one.
		if (view == null)
			throw new NdRmaServerException("Cannot find the View");

		return view;
	}
	    
}
