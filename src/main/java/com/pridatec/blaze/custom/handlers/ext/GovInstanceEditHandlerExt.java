/*
 * Extends the standard instance edit response so that clients cannot edit an instance that has a
 * change in COMMITED status. After the base handler builds its response, the handler looks up a
 * change by the instance path in the request. When the request has no such path, it reads the
 * repositoryInfo node of the action's response instead, and if the sub-instance is flagged as
 * stored separately, it derives the path from the view's entry. On a committed change,
 * repositoryInfo is rewritten to show the item as not checked out and awaiting approval, and
 * editObj is marked not editable. The current action and the data store are kept in fields between
 * calls.
 */
package com.pridatec.blaze.custom.handlers.ext;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.rmaserver.handlers.editor.NdInstanceEditHandler;
import com.blazesoft.rmaserver.util.NdXPathUtils;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.change.ChangeManagerDataStore;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeStatus;
import com.pridatec.blaze.custom.handlers.PridatecHandlerConstants;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Instance edit handler that marks instances with a committed change as
 * not editable in the response sent to the client.
 */
public class GovInstanceEditHandlerExt extends NdInstanceEditHandler 
													implements PridatecHandlerConstants{
	
	private static Logger LOG = Logger.getLogger(GovInstanceEditHandlerExt.class);
	
	/**
	 * Set at the start of each execute and read afterwards by _processResponseData, so that method
	 * depends on execute having run first.
	 */
	NdAction action;
	ChangeManagerDataStore cmStore;
	/* (non-Javadoc)
	 * @see com.blazesoft.rmaserver.handlers.NdAbstractActionHandler#execute(com.blazesoft.rmaserver.handlers.NdActionRequest)
	 */
	@Override
	public Document execute(NdActionRequest request) 
								throws NdRmaServerException{
		LOG.info("Enter execute");
		Document response = null;
		String instancePath = null;
		
		action = request.getAction();
		instancePath = action.getRequestParameter(ACTION_PARAM_INSTANCE_PATH);
			
		// The base handler always runs first; the later steps may return the action's response
		// document in place of the one it produced.
		response = super.execute(request);
		try {
			if (instancePath != null) {
				_loadDataStore();
				Change change = cmStore.getChangeByPathAndStatus(
						instancePath, 
						new ChangeStatus[] {ChangeStatus.COMMITED});
				// In this branch the method returns the action's response document as modified by
				// _processResponseData, not the base result.
				if (change != null) {
					return _processResponseData();
				}
			}else {
				//check whether the stored separately sub instance has a committed change
				Document doc = null;
				// Any failure inside this block is printed and swallowed, and execution falls
				// through to return the base response.
				try {
					doc = action.getDocumentForResponse();
					Node repositoryInfoNode = 
						NdXPathUtils.selectSingleNode(doc, 
								XPATH_REPOSITORYINFO);
					if (repositoryInfoNode != null) {
						String isSubInstStoredSeparately = 
									((Element) repositoryInfoNode).
									getAttribute("isSubInstStoredSeparately");
						// Boolean.valueOf is true only for the text "true", in any letter case.
						if(Boolean.valueOf(isSubInstStoredSeparately)) {
							NdRmaSession session = 
								NdAbstractActionHandler.getRmaSession(request);
							NdRmaEntry entry = _getRMAEntry(session, action);
				    		instancePath = 
				    			PridatecUtils.getStoredSeparatelyEntryPath(entry);
				    		_loadDataStore();
							Change change = cmStore.getChangeByPathAndStatus(
									instancePath, 
									new ChangeStatus[] {ChangeStatus.COMMITED});
							if (change != null) {
								
								((Element) repositoryInfoNode).setAttribute(
										"checkedOutUserId", "");
										
								((Element) repositoryInfoNode).setAttribute(
										"itemIsCheckedOutByThisUser", "false");
										
								((Element) repositoryInfoNode).setAttribute(
										"itemIsNotCheckedOut", "true");
										
								((Element) repositoryInfoNode).setAttribute(
										"approvalRequested", "true");
										
								((Element) repositoryInfoNode).setAttribute(
										"itemIsLocallyCreatedByThisUser", "false");
									
								Node editObjNode = 
									NdXPathUtils.selectSingleNode(doc, 
											"/rma-action/action-response/data/introspectionObj/editObj");
								
								if (editObjNode != null) {
									((Element)editObjNode).setAttribute(
											"isEditable", "false");
								}
							}
							// Once the sub-instance is flagged as stored separately, the action's
							// document is returned whether or not a committed change was found.
							return doc;
						}
					}
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Failures outside the inner block replace the action's response exceptions with one
			// wrapping the error, and the action's response document is returned.
			LOG.error(e);
			NdRmaServerException exception = new NdRmaServerException(e.getMessage(), e);
			action.setResponseExceptions(new Exception[]{exception});		
			return action.getDocumentForResponse();
		}
		LOG.info("Exit execute");
		return response;
	}
	
	/**
	 * The response data comprises of the following attributes which has to be
	 * set for not allowing the client to perform any editorial actions.
	 * 
	 * isEditable
	 * checkedOutUserId
	 * itemIsCheckedOutByThisUser
	 * itemIsNotCheckedOut
	 * approvalRequested
	 * itemIsLocallyCreatedByThisUser

	 * @return Document
	 * 
	 */
	private Document _processResponseData() {
		LOG.info("Enter _processResponseData");
		Document doc = null;
		
		try {
			// The two nodes are looked up independently, and a missing one is skipped without
			// error; any exception is printed and the document, possibly null, is returned.
			doc = action.getDocumentForResponse();
			Node repositoryInfoNode = NdXPathUtils.selectSingleNode(
					doc, 
					XPATH_REPOSITORYINFO);
			if (repositoryInfoNode != null) {
				((Element)repositoryInfoNode).setAttribute(
						"checkedOutUserId", 
						"");
				
				((Element)repositoryInfoNode).setAttribute(
						"itemIsCheckedOutByThisUser", 
						"false");
				
				((Element)repositoryInfoNode).setAttribute(
						"itemIsNotCheckedOut", 
						"true");
				
				((Element)repositoryInfoNode).setAttribute(
						"approvalRequested", 
						"true");
				
				((Element)repositoryInfoNode).setAttribute(
						"itemIsLocallyCreatedByThisUser", 
						"false");
			}
		
			Node editObjNode = NdXPathUtils.selectSingleNode(
					doc, 
					"/rma-action/action-response/data/introspectionObj/editObj");
			
			if (editObjNode != null) {
				((Element)editObjNode).setAttribute(
						"isEditable", 
						"false");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
		LOG.info("Enter _processResponseData");
		return doc;
	}
	
	/**
	 * Replaces cmStore on every call, so each lookup in execute uses a freshly loaded store.
	 */
	private void _loadDataStore() throws NdRMAException {
		cmStore = PridatecUtils.loadGovDataStore();
	}
	
	/**
	 * Returns the entry shown in the action's view; _getView rejects a blank view id or a view
	 * unknown to the session.
	 */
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
		String viewId = action.getViewId();
		if (viewId == null || viewId.trim().length() == 0 ) {
			throw new NdRmaServerException("Cannot find the view id.");
		}
		NdRmaView view = session.getView(viewId);
		if (view == null) {
			throw new NdRmaServerException("Cannot find the View");
		}
		return view;
	}
}
