/*
 * Serves instance-comparison requests: those whose origin parameter is not "govdiff" go straight
 * to the inherited handler. For govdiff requests it parses a pipe-separated change-request id and
 * finds the matching change in the change-manager store. It then connects to the developer
 * repository and project named by that change and compares the entry's working version with
 * "LocalVersion". The query result and two introspection documents are wrapped into one response
 * element. Per-request state lives in instance fields, and the session's repository and project
 * are switched to the developer ones and restored from values captured at the start. The developer
 * repository and project are also kept as session properties so that a later diff-id request can
 * switch again, while a dispose request removes them.
 */
package com.pridatec.blaze.custom.handlers;

import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaComparisonQueryResult;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaEntryExcludedPathsFilter;
import com.blazesoft.rma.NdRmaFile;
import com.blazesoft.rma.NdRmaProject;
import com.blazesoft.rma.NdRmaRepository;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rma.NdRmaViewFactory;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.rmaserver.handlers.editor.NdXmlComparisonQueryResultSupport;
import com.blazesoft.rmaserver.handlers.editor.NdXmlComparisonQueryResultSupportFactory;
import com.blazesoft.rmaserver.handlers.editor.NdXmlIntrospectionSupportFactory;
import com.blazesoft.rmaserver.handlers.query.NdQueryCompareInstanceVersionsHandler;
import com.blazesoft.util.xml.NdXMLParserFactory;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.user.UserDataStore;
import com.pridatec.blaze.change.ChangeManagerDataStore;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeRequest;
import com.pridatec.blaze.repo.util.RepositorySupport;

import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class GovInstanceComparisonHandler extends NdQueryCompareInstanceVersionsHandler 
											implements PridatecHandlerConstants {

	private static Logger LOG = Logger.getLogger(GovInstanceComparisonHandler.class);
	UserDataStore userStore;
	ChangeManagerDataStore cmStore;
	NdRmaSession session;
	NdAction action;
	NdRmaProject project;
	NdRmaView orgRmaView;
	NdRmaView newRmaView;
	String orgViewId;
	String newViewId;
	NdRmaEntry entry;
	String origin;
	String crId;
	String changeInstancePath;
	String instancePath = "";
	String workingVersionId = "";
	String instanceStoragePath = "";
	/**
	 * Session repository and project as they were before any switching; captured by
	 * _preprocessSession and put back by _postprocessSession.
	 */
	NdRmaRepository originalRepo;
	NdRmaProject originalProj;
	/**
	 * Developer repository and project opened by _connectToChangeRepo for the matched change.
	 */
	NdRmaRepository devRepo;
	NdRmaProject devProj;

	@Override
	public Document execute(NdActionRequest request) throws NdRmaServerException {
		LOG.info("Enter request");
		Document response = null;
		action = request.getAction();
		session = NdAbstractActionHandler.getRmaSession(request);

		// An invalid session gets the action's response document at once, with nothing else
		// processed.
		if(!isSessionValid(request, session)){
			return action.getDocumentForResponse();
		}
			
		origin = action.getRequestParameter(INST_COMP_ORIGIN);

		//if it is not from govdiff, handle with super impl
		if(!"govdiff".equalsIgnoreCase(origin)){
			response = super.execute(request);
		}else{
			String actionId = request.getActionId();
			// Captured before any branch can switch the session, so the finally block can always
			// restore it.
			_preprocessSession();

			try {
				if (INST_COMP_ACTION_COMPARE.equals(actionId)){
					response = _processGovDiff();
				}else if (INST_COMP_ACTION_COMPARE_DIFFID.equals(actionId)){ 
					// Reuses the developer repository and project stored as session properties by
					// an earlier govdiff compare request.
					_setDevInfoToSession();
					session.getView(action.getViewId());
					response = super.execute(request);
				}else if (INST_COMP_ACTION_COMPARE_DISPOSE.equals(actionId)){ 
					// Removing these properties means later diff-id requests can no longer switch
					// to that developer repository.
					session.getSessionProperties().removeSessionProperty(INST_COMP_SESSION_DEV_REPO);
					session.getSessionProperties().removeSessionProperty(INST_COMP_SESSION_DEV_PROJ);
					response = super.execute(request);
				}
			} finally {
				// Runs even when the inherited handler or the comparison throws, so the session
				// never stays on the developer repository.
				_postprocessSession();
			}
		}

		LOG.info("Exit request");
		return response;
	}

	/**
	 * Sets the new view's id on the action, so any later step that reads the action's view id uses
	 * this view.
	 */
	private NdRmaView _createNewView(NdRmaSession session,
			NdAction action, NdRmaEntry entry) throws NdRmaServerException {
		LOG.info("Enter _createNewView");
		// Create View.
		NdRmaView view = NdRmaViewFactory.createView(session);
		session.openView(view);
		action.setViewId(view.getViewId());
		view.setViewEntry(entry);
		LOG.info("Exit _createNewView");
		return view;
	}

	/**
	 * Clearing the node path and section name makes the cloned view target the given file entry as
	 * a whole; it is opened read-only in the session.
	 */
	private NdRmaView _createChildView( NdRmaView instanceView, NdRmaEntry subInstanceFile ) throws NdRmaServerException {
		LOG.info("Enter _createChildView");
		// Create the subinstance view based on this file entry.
		// Note that this clones a child view from the current instance view.
		NdRmaView subInstanceView = instanceView.cloneChildView();
		subInstanceView.setViewNodePath(null);
		subInstanceView.setViewInstanceSectionName(null);
		subInstanceView.setViewEntry(subInstanceFile);
		subInstanceView.getViewProperties().setReadOnly(true);	
		session.openView(subInstanceView);
		LOG.info("Exit _createChildView");
		return subInstanceView;
	}

	/**
	 * Builds a visualDiff root carrying workingVersionId, then appends the query result, then the
	 * two targets, each inside its own wrapper element. importNode copies each root deeply into
	 * the new document, because nodes owned by another Document cannot be appended directly.
	 */
	private void _constructResponse(Document queryResult, Document target1, Document target2) throws NdRmaServerException{
		LOG.info("Enter _constructResponse");
		Document newDoc = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element visualDiff = newDoc.createElement(INST_COMP_ELEM_VISUAL_DIFF);
		visualDiff.setAttribute(INST_COMP_ELEM_WORKING_VERSION_ID, workingVersionId);
		newDoc.appendChild(visualDiff);
		
		Element queryResultElem = (Element) newDoc.importNode(
				queryResult.getDocumentElement(), true);
		visualDiff.appendChild(queryResultElem);
		
		Element diffTarget1Elem = newDoc.createElement(INST_COMP_ELEM_DIFF_TARGET1);
		visualDiff.appendChild(diffTarget1Elem);
		Element target1Elem = (Element) newDoc.importNode(
				target1.getDocumentElement(), true);
		diffTarget1Elem.appendChild(target1Elem);

		Element diffTarget2Elem = newDoc.createElement(INST_COMP_ELEM_DIFF_TARGET2);
		visualDiff.appendChild(diffTarget2Elem);
		Element target2Elem = (Element) newDoc.importNode(
				target2.getDocumentElement(), true);
		diffTarget2Elem.appendChild(target2Elem);
		
		action.setResponseData(newDoc.getDocumentElement());
		LOG.info("Exit _constructResponse");
	}


	/**
	 * Both stores are reloaded on every govdiff compare call.
	 */
	private void _loadDataStore() throws NdRMAException{
		LOG.info("Enter _loadDataStore");
		userStore = PridatecUtils.loadUserDataStore();
		cmStore = PridatecUtils.loadGovDataStore();
		LOG.info("Exit _loadDataStore");
	}

	private Document _processGovDiff() throws NdRmaServerException{
		LOG.info("Enter _processGovDiff");
		try {
			NdRmaFile subInstanceFile = null;
			String  subInstancePath = "", subInstanceSectionName = "";
			Document queryResult = null;
			Document target1 = null;
			Document target2 = null;
			
			//0 - CR No, 1 - Instance path, 2 - Created Date
			crId = action.getRequestParameter(ACTION_PARAM_CRNO);
			// split takes a regex, so the pipe is escaped; "CR7|/proj/rules|2020" gives crNo "CR7"
			// and changePath "/proj/rules". Fewer than three segments, or a trailing empty date
			// that split drops, throws an index error that the catch below turns into a response
			// exception.
			String idArr[] = crId.split("\\|");
			String crNo = idArr[0];
			String changePath = idArr[1];
			String date = idArr[2];

			_loadDataStore();

			ChangeRequest crRequest = cmStore.getReqById(crNo);
			// An unknown change request skips all work and still ends with status SUCCESS.
			if(crRequest != null){
				List<Change> changes = crRequest.getChangeList();
				for (Change change : changes) {
					// The date segment must match the text form of the change's created date
					// exactly apart from case. Every matching change is processed, so with
					// duplicates the last one's view and response data win.
					if((change != null) && changePath.equalsIgnoreCase(change.getInstancePath())
							&& date.equalsIgnoreCase(change.getCreatedDate().toString())){
						_connectToChangeRepo(change);
						// Must precede _setDevInfoToSession, which reads these properties back.
						_setDevInfoToSessionProps();
						//Instance path is the parent instance path which identifies the work flow. 
						instancePath =  change.getParentInstancePath();
						instanceStoragePath = change.getInstanceStoragePath();

						//look up the entry in the dev project
						NdRmaEntry entry = RepositorySupport.lookupProjectEntry(devProj, instancePath);

						//create new view with the below entry
						newRmaView  = _createNewView(session, action, entry);
						workingVersionId =  RepositorySupport.getWorkingVersionId( entry );
						// Without a working version no comparison runs; only the sub-instance
						// branch below can set response data.
						if(workingVersionId != null){

							// need to switch the session to dev proj and repo
							_setDevInfoToSession();
							// Create the appropriate XML query result support object, based on the kind of target.				
							NdXmlComparisonQueryResultSupport queryResultSupport =NdXmlComparisonQueryResultSupportFactory.createComparisonQueryResultSupport ( session,	newRmaView.getViewId());

							queryResult   = NdXMLParserFactory.getNewInstanceDOMDocument();
							target1        = NdXMLParserFactory.getNewInstanceDOMDocument();
							target2        = NdXMLParserFactory.getNewInstanceDOMDocument();

							// Compares the working version against the literal "LocalVersion",
							// with empty sub-instance path and section name.
							NdRmaComparisonQueryResult comparisonQueryResult  = queryResultSupport.compareHistoryVersion(instancePath, 
									subInstancePath, subInstanceSectionName, workingVersionId, "LocalVersion", queryResult, target1, target2);

							// With a sub-instance file, introspection opens a view on that file
							// and is keyed by the sub-instance path; otherwise it is keyed by the
							// version id.
							if( subInstanceFile != null ){
								newRmaView  = _createNewView(session, action, subInstanceFile);
								target1  = NdXmlIntrospectionSupportFactory.createIntrospectionSupport( session, newRmaView.getViewId(), instancePath, null, subInstancePath, workingVersionId, true, "target1", comparisonQueryResult )
										.generateIntrospectionXML();
								target2  = NdXmlIntrospectionSupportFactory.createIntrospectionSupport( session, newRmaView.getViewId(), instancePath, null, subInstancePath, "LocalVersion", true, "target2", comparisonQueryResult )
										.generateIntrospectionXML();
							}else{
								target1  = NdXmlIntrospectionSupportFactory.createIntrospectionSupport( session, newRmaView.getViewId(), instancePath, workingVersionId, null, 	null, true, "target1", comparisonQueryResult )
										.generateIntrospectionXML();
								target2  = NdXmlIntrospectionSupportFactory.createIntrospectionSupport( session, newRmaView.getViewId(), instancePath, "LocalVersion", null , 	null, true, "target2", comparisonQueryResult )
										.generateIntrospectionXML();
							}		

							// Restores the original session before building the response;
							// execute's finally restores it again.
							_postprocessSession();
							_constructResponse(queryResult, target1, target2);

							// The comparison result is stored in the session only when one was
							// produced.
							if( comparisonQueryResult != null ){
								session.getSessionProperties().setSessionProperty( "com.blazesoft.rma.compareVersionDiff", comparisonQueryResult );
							}

						}else{
							if( subInstanceFile != null ){
								NdRmaView subInstanceView = _createChildView( newRmaView, subInstanceFile );
								action.setResponseData(NdXmlIntrospectionSupportFactory.createIntrospectionSupport( session, subInstanceView.getViewId() )
										.generateIntrospectionXML().getDocumentElement());

							}
						}
					}
				}//end for
			}
		}catch (Exception e) {
			LOG.error(e, e);
			// An exception whose message mentions NullPointerException is reported as success with
			// a nodiff element; any other exception becomes a response exception. Both paths
			// return early and skip the SUCCESS status below.
			if(e.getMessage() != null && e.getMessage().contains("NullPointerException")){
				action.setResponseData(_constructNoDiffElement());
				action.setResponseStatus(SUCCESS);
			}else{
				NdRmaServerException exception = new NdRmaServerException(e.getMessage(), e);
				action.setResponseExceptions(new Exception[] { exception });
			}

			return action.getDocumentForResponse();
		}

		// Also reached when no change matched, giving success with no comparison data set here.
		action.setResponseStatus(SUCCESS);
		LOG.info("Exit _processGovDiff");
		return action.getDocumentForResponse();
	}

	private void _preprocessSession(){
		originalProj = session.getProject();
		originalRepo = session.getRepository();
	}
	
	private void _postprocessSession(){
		//reset
		session.setRepository(originalRepo);
		session.setProject(originalProj);
	}
	
	private void _setDevInfoToSession(){
		// The casts take whatever is stored under these keys, so this depends on
		// _setDevInfoToSessionProps having run in this or an earlier request.
		session.setRepository((NdRmaRepository) session.getSessionProperties().getSessionProperty(INST_COMP_SESSION_DEV_REPO));
		session.setProject((NdRmaProject) session.getSessionProperties().getSessionProperty(INST_COMP_SESSION_DEV_PROJ));
	}
	
	private void _setDevInfoToSessionProps() throws NdRMAException{
		session.getSessionProperties().setSessionProperty(INST_COMP_SESSION_DEV_REPO, devRepo);
		session.getSessionProperties().setSessionProperty(INST_COMP_SESSION_DEV_PROJ, devProj);
	}

	private void _connectToChangeRepo(Change change) throws NdRMAException{
		// Connects under the user name of the change's creator, then opens the project at the
		// change's project path in that repository.
		devRepo = RepositorySupport.connectToDeveloperRMARepo(change.getRepoPath(), change.getCreatedBy().getUserName());
		devProj = devRepo.openProject(NdLocationFactory.createLocation(change.getProjectPath()));
		// Replaces the project's exclusion filter with one built from an empty path list.
		NdRmaEntryExcludedPathsFilter dummyFilter = new NdRmaEntryExcludedPathsFilter(new Vector<>());
		devProj.getEntryFilterManager().setEntryExclusionFilter(dummyFilter);
	}

	private Element _constructNoDiffElement(){
		// Parsed into a fresh document; the caller receives its root nodiff element with text
		// "true".
		String data = "<nodiff>true</nodiff>";

		InputSource source = new InputSource(new StringReader(data)); 
		Document document = NdXMLParserFactory.getDOMDocument(source); 
		return document.getDocumentElement();
	}
}
