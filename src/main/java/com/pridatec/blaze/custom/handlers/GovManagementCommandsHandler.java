/*
 * Handles change-request governance commands sent to the RMA server. execute reads the commandId
 * request parameter and dispatches to a helper. Each helper either updates a change request or its
 * changes in the ChangeManagerDataStore, or builds an XML element that becomes the response data.
 * Request values and the loaded data stores are kept in instance fields that execute sets first;
 * the helpers then read them from there. Row identifiers arrive as pipe-separated strings: the
 * first segment is the CR number and, for change rows, the second and third are the instance path
 * and created date. Repository side effects go through RepositorySupport before the stored status
 * changes, and the export command writes an .xls workbook under the servlet context path.
 */
package com.pridatec.blaze.custom.handlers;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.rmaserver.common.NdActionConfigurationConstants;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.rmaserver.util.NdXPathUtils;
import com.blazesoft.util.NdWrappedRuntimeException;
import com.blazesoft.util.xml.NdXMLParserFactory;
import com.blazesoft.util.xpath.NdXPathException;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.user.UserDataStore;
import com.pridatec.blaze.admin.user.db.User;
import com.pridatec.blaze.change.ChangeManagerDataStore;
import com.pridatec.blaze.change.ChangeManagerException;
import com.pridatec.blaze.change.domain.CRLog;
import com.pridatec.blaze.change.domain.CRStatus;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeLog;
import com.pridatec.blaze.change.domain.ChangeRequest;
import com.pridatec.blaze.change.domain.ChangeStatus;
import com.pridatec.blaze.repo.util.RepositorySupport;
import com.pridatec.blaze.utils.FastQSortAlgorithm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Overrides execute from NdAbstractActionHandler; every response, including the invalid-session
 * one, comes from action.getDocumentForResponse().
 */
public class GovManagementCommandsHandler extends NdAbstractActionHandler implements NdActionConfigurationConstants {
	private static Logger LOG = Logger.getLogger(GovManagementCommandsHandler.class);
	/**
	 * Loaded by _loadDataStore on each execute call; cmStore backs every change-request lookup and
	 * update below.
	 */
	UserDataStore userStore;
	ChangeManagerDataStore cmStore;
	NdRmaSession session;
	NdAction action;
	/**
	 * Request values copied into fields by execute so the private helpers can read them without
	 * parameters; id holds the raw rowId, for example "CR1|path|date", and _checkForRequiredValues
	 * and _constructDescElement read it again.
	 */
	String commandId, id, user, projectPath;
	/**
	 * Acting user resolved from the session; passed as creator, actor and approver to the store
	 * calls.
	 */
	User userObj;
	

	@Override
	public Document execute(NdActionRequest actionRequest)
			throws NdRmaServerException {
		LOG.info("Enter execute");
		// Session and action are stored before the validity check because the early return still
		// needs action to build its response.
		session = getRmaSession(actionRequest);
		action = actionRequest.getAction();

		// Invalid session
		if (!isSessionValid(actionRequest, session)) {
			// Returns without loading the data stores or setting a success status.
			return action.getDocumentForResponse();
		}

		try {

			// Loads the user and change manager data stores
			_loadDataStore();
			userObj = PridatecUtils.getUserFromSession(session);
			commandId = action.getRequestParameter("commandId");
			String desc = action.getRequestParameter("crDesc");
			id = action.getRequestParameter("rowId");
			String crNo = null;
			user = session.getRepository().getRepositoryConnection()
					.getUser();
			String comment = action.getRequestParameter("comment");
			projectPath = session.getSessionProperties()
					.getProjectLocationAsString();
			// Only the first pipe segment is the CR number; a rowId with no pipe yields the whole
			// string, so "CR7" gives crNo "CR7".
			if (id != null) {
				crNo = id.split("\\|")[0];
			}

			// Commands are matched ignoring case; a commandId that matches no branch falls through
			// to a success status with no response data.
			if ("1".equalsIgnoreCase(commandId)) {
				String status = action.getRequestParameter("crStatus");
				String userName = action.getRequestParameter("crUser");
				action.setResponseData(_constructElement(status, userName));
			}else if ("create".equalsIgnoreCase(commandId)) {
				_createCR(session,desc);
			}else if ("update".equalsIgnoreCase(commandId)) {
				_updateCR(session,desc, crNo);
			} else if ("log".equalsIgnoreCase(commandId)) {
				String origin = action.getRequestParameter("origin");
				action.setResponseData(_constructLogElement(id, origin));
			} else if ("get-initiated-cr-list".equalsIgnoreCase(commandId)) {
				// Lists requests whose status is INITIATED, INPROGRESS or RETURNED;
				// READYFORAPPROVAL, APPROVED and the other statuses are left out.
				ChangeRequest[] reqs = cmStore.getReqsByStatus(projectPath,
						new CRStatus[] { CRStatus.INITIATED, CRStatus.INPROGRESS,
						CRStatus.RETURNED });
				action.setResponseData(_constructCRListElement(reqs));
			} else if ("request".equalsIgnoreCase(commandId)) {
				// Each workflow command passes its comment through _processComment, so a comment
				// that fails validation is stored as "No Comments".
				_submitForApproval(crNo, _processComment(comment));
			} else if ("return".equalsIgnoreCase(commandId)) {
				_returnCR(crNo, _processComment(comment));
			} else if ("reject".equalsIgnoreCase(commandId)) {
				_rejectCR(crNo, _processComment(comment));
			} else if ("approve".equalsIgnoreCase(commandId)) {
				_approveCR(crNo, _processComment(comment));
			} else if ("returnChange".equalsIgnoreCase(commandId)) {
				// Change-level commands pass the full rowId instead of crNo because they also need
				// the instance path and created-date segments.
				_returnChange(id, _processComment(comment));
			} else if ("rejectChange".equalsIgnoreCase(commandId)) {
				_rejectChange(id, _processComment(comment));
			}
			else if("get-cr-desc".equalsIgnoreCase(commandId)){
				action.setResponseData(_constructDescElement());
			}
			else if("get-cr-status-list".equalsIgnoreCase(commandId)){
				action.setResponseData(_constructCRStatusElement());
			}
			else if("get-cr-ExportXls".equalsIgnoreCase(commandId)){
				System.out.println("in CR xls report...");
				String filterCrStatus = action.getRequestParameter("filterCrStatus");
				System.out.println("Context path :"+actionRequest.getServletContext().getContextRealPath(""));
				// The context real path is the base folder that fileWrite writes into;
				// filterCrStatus must be empty or a CRStatus constant name.
				action.setResponseData(_constructCRReportElement(actionRequest.getServletContext().getContextRealPath(""),userObj, filterCrStatus));
			}

			// Reached only when no exception was thrown; the helpers wrap their failures in
			// NdWrappedRuntimeException, which the catch below receives.
			action.setResponseStatus("success");

		} catch (Exception exception) {
			LOG.error(exception);
			// The failure goes back inside the response document instead of propagating, and the
			// status stays unset.
			action.setResponseExceptions(new Exception[] { exception });

		}
		LOG.info("Exit execute");
		return action.getDocumentForResponse();
	}
	
	/**
	 * Builds <logs> with one <log> child per log entry. Origin "cr" reads the request's action
	 * logs. Any other origin treats the id as crNo|instancePath|createdDate and reads the change
	 * logs of every change whose path and created date both match, ignoring case. An unknown CR
	 * number yields an empty <logs>.
	 */
	private Element _constructLogElement(String id, String origin) throws NdXPathException, ChangeManagerException{
		LOG.info("Enter _constructLogElement");
		// Rejects a blank id or one with more than three segments before any lookup.
		_checkForRequiredValues();
		Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element element = document.createElement("logs");
		document.appendChild(element);
		String[] idArr = id.split("\\|");
		String crNo = idArr[0];
		ChangeRequest request = cmStore.getReqById(crNo);
		if(request != null){
			if(!"cr".equalsIgnoreCase(origin)){
				// Needs a third segment; an id with only one or two segments throws
				// ArrayIndexOutOfBoundsException here, which execute reports.
				String date = idArr[2];
				String changePath = idArr[1];
				List<Change> changes = request.getChangeList();
				for (Change change : changes) {
					// The date segment is compared with Date.toString() of the created date, so
					// the client must send the date in that same text form.
					if (changePath.equalsIgnoreCase(change.getInstancePath())
							&& date.equalsIgnoreCase(change.getCreatedDate()
									.toString())) {
						List<ChangeLog> logs = change.getChangeLogs();
						if (logs != null) {
							for (ChangeLog log : logs) {
								element.appendChild(_constructLogElem(document,
										log.getActionDate(), log.getActor()
												.getUserName(), log.getComments()));
							}
						}
					}
				}
			}
			else{
				List<CRLog> logs = request.getActionLogs();
				if(logs != null){
					for (CRLog log : logs) {
						element.appendChild(_constructLogElem(document,
								log.getActionDate(), log.getActor()
										.getUserName(),  log.getComments()));
					}
				}
			}
		}
		LOG.info("Exit _constructLogElement");
		return document.getDocumentElement();
	}
	
	/**
	 * Produces <crlist> whose text is each CR number followed by a pipe, in the order
	 * FastQSortAlgorithm.sortDescending leaves the array; two requests sorted as A then B give
	 * "A|B|", with a trailing pipe.
	 */
	private Element _constructCRListElement(ChangeRequest[] reqs) throws NdXPathException, NdRMAException{
		LOG.info("Enter _constructCRListElement");
		Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element element = document.createElement("crlist");
		document.appendChild(element);
		StringBuffer reqString = new StringBuffer();
		reqs = (ChangeRequest[]) FastQSortAlgorithm.sortDescending(reqs);
		for (ChangeRequest req : reqs) {
			reqString.append(req.getCrNumber()).append("|");
		}
		NdXPathUtils.setNodeValue(element, reqString.toString());
		LOG.info("Exit _constructCRListElement");
		return document.getDocumentElement();

	}
	
	/**
	 * Returns <crdesc> holding the description of the request named by the first segment of the id
	 * field, or an empty string when no request has that number.
	 */
	private Element _constructDescElement() throws NdXPathException, ChangeManagerException{
		LOG.info("Enter _constructDescElement");
		Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element element = document.createElement("crdesc");
		document.appendChild(element);
		String[] idArr = id.split("\\|");
		String crNo = idArr[0];
		String desc = "";
		ChangeRequest request = cmStore.getReqById(crNo);
		if(request!= null){
			desc = request.getDescription();
		}
		NdXPathUtils.setNodeValue(element, desc);
		LOG.info("Exit _constructDescElement");
		return element;
	}
	/**
	 * For status "Initiate" in any case, parses a fixed two-row <rows> grid; for any other status
	 * it parses the empty <rows></rows>. Either way it returns the parsed root element.
	 */
	private Element _constructElement(String status, String userName) throws NdXPathException, NdRMAException {
		
		LOG.info("Enter _constructElement");
		String data = "<rows></rows>";
		if("Initiate".equalsIgnoreCase(status)){
			data = "<rows><row id='CR00000-Instance Name'><cell rowspan='2'>CR00000</cell><cell rowspan='2'>Initiate</cell><cell rowspan='2'>CR description to do the changes. This change request handles the change requested in the Car PF equation model at Acme Assurance.</cell><cell rowspan='2'>6 April 2011</cell><cell>Instance Name</cell><cell>initiate</cell><cell>&lt;img src='images/gov/actions.gif' title='Change Actions' style='cursor:pointer'/&gt;</cell></row><row id='CR00000-New Instance Name'><cell></cell><cell></cell><cell></cell><cell></cell><cell>New Instance Name</cell><cell>open</cell><cell>&lt;img src='images/gov/actions.gif' title='Change Actions' style='cursor:pointer'/&gt;</cell></row></rows>";
	    }
		InputSource is = new InputSource(new StringReader(data));
		Document document = NdXMLParserFactory.getDOMDocument(is);
		LOG.info("Exit _constructElement");
		return document.getDocumentElement();
	}
	
	/**
	 * Builds a new ChangeRequest owned by the session user and the current project, then hands it
	 * to the store. Any failure is rethrown wrapped so that execute can report it.
	 */
	private void _createCR(NdRmaSession session, String desc){
		LOG.info("Enter _createCR");
		try{
			ChangeRequest cr = new ChangeRequest();
			cr.setCreatedBy(userObj);
			cr.setDescription(desc);
			cr.setProjectPath(projectPath);
			cmStore.createCR(cr);
		}catch (Exception e) {
			LOG.error(e);
			throw new NdWrappedRuntimeException(e);
		}
		LOG.info("Exit _createCR");
	}
	
	private void _updateCR(NdRmaSession session, String desc, String crNo){
		LOG.info("Enter _updateCR");
		try{
			// Only the description changes; crNo comes from the first rowId segment.
			cmStore.updateReqDesc(crNo, desc);
		}catch (Exception e) {
			LOG.error(e);
			throw new NdWrappedRuntimeException(e);
		}
		LOG.info("Exit _updateCR");
	}
	
	/**
	 * Collects each non-null change not yet COMMITED into two parallel pipe-terminated strings,
	 * for example paths "a|b|" and names "x|y|". Submits them with the repository and project
	 * locations, then moves the request to READYFORAPPROVAL with change status COMMITED. Changes
	 * already COMMITED are left out of the submission.
	 */
	private void _submitForApproval(String crNo, String comment){
		LOG.info("Enter _submitForApproval");
		try{
			StringBuffer instancePaths = new StringBuffer();
			StringBuffer instanceNames = new StringBuffer();
			String repoPath = NdRmaSessionSupport.getRepositoryLocationAsString(session.getRepository());
			ChangeRequest cr = cmStore.getReqById(crNo);
			List<Change> changeList = cr.getChangeList();
			if(changeList != null && changeList.size() > 0){
				for (Change change : changeList) {
					if(change != null){
						if(change.getCurrentStatus() != ChangeStatus.COMMITED){
							instancePaths.append(change.getInstancePath()).append("|");
							instanceNames.append(change.getInstanceName()).append("|");
						}								
					}
				}				
			}
			cmStore.submitInstanceForApproval(instancePaths.toString(), instanceNames.toString(),crNo, 
					repoPath, projectPath, userObj, comment);
			// Runs after the submission, so the status only moves once submitInstanceForApproval
			// has returned without error.
			cmStore.updateReqStatus(crNo, CRStatus.READYFORAPPROVAL, ChangeStatus.COMMITED,userObj , comment );
		}catch (Exception e) {
			LOG.error(e);
			throw new NdWrappedRuntimeException(e);
		}
		LOG.info("Exit _submitForApproval");
	}
	
	/**
	 * Passes RETURNED both as the request status and as the change status; no repository work is
	 * done.
	 */
	private void _returnCR(String crNo, String comment){
		LOG.info("Enter _returnCR");
		try{
			cmStore.updateReqStatus(crNo, CRStatus.RETURNED, ChangeStatus.RETURNED,userObj , comment );			
		}catch (Exception e) {
			LOG.error(e);
			throw new NdWrappedRuntimeException(e);
		}
		LOG.info("Exit _returnCR");
	}
	
	/**
	 * Marks as RETURNED only the changes whose instance path and created-date text both match the
	 * rowId; the request's other changes keep their status.
	 */
	private void _returnChange(String crId, String comment){
		LOG.info("Enter _returnChange");
		try{
			String[] idArr = crId.split("\\|");
			String crNo = idArr[0];
			String date = idArr[2];
			String changePath = idArr[1];
			ChangeRequest cr = cmStore.getReqById(crNo);
			List<Change> changeList = cr.getChangeList();
			if(changeList != null && changeList.size() > 0){
				for (Change change : changeList) {
					if(change != null){
						   if(changePath.equalsIgnoreCase(change.getInstancePath()) && 
								   date.equalsIgnoreCase(change.getCreatedDate().toString())){
							   
							   cmStore.updateChangeStatus(change.getId(), ChangeStatus.RETURNED, userObj, comment);								  
							   
						   }							
					}
				}
			}				
		}catch (Exception e) {
			LOG.error(e);
			throw new NdWrappedRuntimeException(e);
		}
		LOG.info("Exit _returnChange");
	}
	
	/**
	 * Cancels the checkout of every non-null change before marking the request and its change
	 * status REJECTED. If a cancellation throws, the status update is skipped and the error is
	 * reported.
	 */
	private void _rejectCR(String crNo, String comment){
		LOG.info("Enter _rejectCR");
		try{
			//Cancel all the checkout instances...
			ChangeRequest cr = cmStore.getReqById(crNo);
			List<Change> changeList = cr.getChangeList();
			if(changeList != null && changeList.size() > 0){
				for (Change change : changeList) {
					if(change != null){
						RepositorySupport.cancelCheckout(change);										
					}
				}
			}
			cmStore.updateReqStatus(crNo, CRStatus.REJECTED, ChangeStatus.REJECTED,userObj , comment);
		}catch (Exception e) {
			LOG.error(e);
			throw new NdWrappedRuntimeException(e);
		}
		LOG.info("Exit _rejectCR");
	}
	
	/**
	 * Rejects only the changes matching the rowId's path and created date. Each match is undone in
	 * the repository first, then its stored status is set to REJECTED; the request's own status is
	 * not touched.
	 */
	private void _rejectChange(String crId, String comment){
		LOG.info("Enter _rejectChange");
		try{
			String[] idArr = crId.split("\\|");
			String crNo = idArr[0];
			String date = idArr[2];
			String changePath = idArr[1];
			ChangeRequest cr = cmStore.getReqById(crNo);
			List<Change> changeList = cr.getChangeList();
			if(changeList != null && changeList.size() > 0){
				for (Change change : changeList) {
					if(change != null){
						   if(changePath.equalsIgnoreCase(change.getInstancePath()) && 
								   date.equalsIgnoreCase(change.getCreatedDate().toString())){
							   //delete the artifact which is newly added
							   if (change.getNewFile() == com.pridatec.blaze.change.domain.Boolean.TRUE) {
								   RepositorySupport.deleteEntry(change);
							   } else {
								   RepositorySupport.cancelCheckout(change);
							   }
							   cmStore.updateChangeStatus(change.getId(), ChangeStatus.REJECTED, userObj, comment);
						   }							
					}
				}
			}				
		}catch (Exception e) {
			LOG.error(e);
			throw new NdWrappedRuntimeException(e);
		}
		LOG.info("Exit _rejectChange");
	}
	
	
	/**
	 * Checks in every non-null change and stores each non-empty returned version, then marks the
	 * request APPROVED with change status RELEASED. A failed checkin stops the loop: earlier
	 * changes stay checked in and the request status is not updated.
	 */
	private void _approveCR(String crNo, String comment){
		LOG.info("Enter _approveCR");
		try{
			//checkin all the instances
			ChangeRequest cr = cmStore.getReqById(crNo);
			List<Change> changeList = cr.getChangeList();
			if(changeList != null && changeList.size() > 0){
				for (Change change : changeList) {
					if(change != null){
						String version = RepositorySupport.checkin(change);
						// An empty version string leaves the stored version of that change
						// unchanged.
						if(version.length() > 0){
							cmStore.updateChangeVersion(change.getId(), version);
						}
					}
				}				
			}
			cmStore.updateReqStatus(crNo, CRStatus.APPROVED, ChangeStatus.RELEASED, userObj, comment);
		}catch (Exception e) {
			LOG.error(e);
			throw new NdWrappedRuntimeException(e);
		}
		LOG.info("Exit _approveCR");
	}
	
	/**
	 * Replaces a comment that PridatecUtils.isValidString rejects with "No Comments"; any accepted
	 * text is returned as is.
	 */
	private String _processComment(String comment){
		if(!PridatecUtils.isValidString(comment)){
			return "No Comments";
		}
		return comment;
	}

	/**
	 * Loads both stores on every request, replacing the previous field values.
	 */
	private void _loadDataStore() throws NdRMAException {
		LOG.info("Enter _loadDataStore");
		userStore = PridatecUtils.loadUserDataStore();
		cmStore = PridatecUtils.loadGovDataStore();
		LOG.info("Exit _loadDataStore");
	}
	
	/**
	 * Guards _constructLogElement: a blank id throws, and up to three pipe segments pass. For
	 * example "CR1|path|date" has three and passes, while "CR1|a|b|c" has four and fails.
	 */
	private void _checkForRequiredValues() throws ChangeManagerException{
		LOG.info("Enter _checkForRequiredValues");
		if(!PridatecUtils.isValidString(id)){
			throw new ChangeManagerException("Invalid Request No");
		}
		String[] idArr = id.split("\\|");
		//_constructLogElement is used for instance log as well as CR log...
		if(idArr.length >3){
			throw new ChangeManagerException("Please select a valid row in the change manager");
		}
		LOG.info("Exit _checkForRequiredValues");
	}

	

	/**
	 * Makes one <log> element with date, user and comment attributes, the date written by
	 * Date.toString(). The element is created by the given document but not appended; callers
	 * append it.
	 */
	private Element _constructLogElem(Document document, Date date,
			String user, String comments) {
		LOG.info("Enter _constructLogElem");
		Element logElem = document.createElement("log");
		logElem.setAttribute("date", date.toString());
		logElem.setAttribute("user", user);
		logElem.setAttribute("comment", comments);
		LOG.info("Exit _constructLogElem");
		return logElem;
	}

 /*
	 * Returns changeRequest status value in the following xml format
	 * <crstatus>
		<status display="Initiated" value="INITIATED"></status>
		<status display="Rejected" value="REJECTED"></status>
		.
		.
	 * </crstatus>
	 */
	private Element _constructCRStatusElement() {
		// Adds one status child per CRStatus constant in declaration order, with display from
		// getDisplayValue and value from name(), the form Enum.valueOf accepts in the export
		// filter. The returned element is created by the document but not appended to it.
		LOG.info("Enter _constructCRStatusElement");
		Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element element = document.createElement("crstatus");
		CRStatus[] statusVals = CRStatus.values();
		Element statusElem;
		for (CRStatus status : statusVals) {
			statusElem = document.createElement("status");
			statusElem.setAttribute("display", status.getDisplayValue());
			statusElem.setAttribute("value", status.name());
			element.appendChild(statusElem);
		}
		LOG.info("Exit _constructCRStatusElement");
		return element;
	}
	/**
	 * Builds the workbook in memory: a ten-column header row, then for each request one row per
	 * non-null change. Rows after the first repeat the request's first four cells. A request with
	 * a null change list gets a single row with blank change columns. Only the file name goes into
	 * <crReportPath>; fileWrite writes the file.
	 */
	private Element _constructCRReportElement(String realPath,User userObj, String filterCrStatus) throws NdXPathException,
			ChangeManagerException {
		LOG.info("Enter _constructCRReportElement");
		Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element element = document.createElement("crReportPath");
		document.appendChild(element);
		// Timestamp to the second gives "crReport_" plus 14 digits plus ".xls"; two exports in the
		// same second get the same name.
		String fileName = new StringBuilder().append("crReport_").append(dateToString(new Date(), "yyyyMMddHHmmss")).append(".xls").toString();
		NdXPathUtils.setNodeValue(element, fileName);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		HSSFWorkbook wb = new HSSFWorkbook();
        HSSFCellStyle dateCellStyleObj = wb.createCellStyle();
        HSSFDataFormat df = wb.createDataFormat();
        // Excel date format, so Created On and Approved on show as dates instead of serial
        // numbers.
        dateCellStyleObj.setDataFormat(df.getFormat("d-mmm-yy"));
		int rowNum = 0;
		try {
			HSSFFont font = wb.createFont();
			font.setColor(HSSFFont.COLOR_RED);
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			HSSFCellStyle cellStyle = wb.createCellStyle();
			cellStyle.setFont(font);
			HSSFSheet sheet = wb.createSheet();
			HSSFRow row = sheet.createRow(rowNum++);
			HSSFCell cell = null;
			int col = 0;
			cell = row.createCell(col++);
			cell.setCellValue("CR Number");

			cell = row.createCell(col++);
			cell.setCellValue("Status");

			cell = row.createCell(col++);
			cell.setCellValue("Description");

			cell = row.createCell(col++);
			cell.setCellValue("Created On");

			cell = row.createCell(col++);
			cell.setCellValue("Maker Id");

			cell = row.createCell(col++);
			cell.setCellValue("Approved on");

			cell = row.createCell(col++);
			cell.setCellValue("Checker Id");

			cell = row.createCell(col++);
			cell.setCellValue("Instance");

			cell = row.createCell(col++);
			cell.setCellValue("Status");

			cell = row.createCell(col++);
			cell.setCellValue("Version no");
			// Exports requests in these six statuses only; REJECTED and any other status are never
			// included.
			ChangeRequest[] reqs = cmStore.getReqsByStatus(projectPath,
					new CRStatus[] { CRStatus.INITIATED, CRStatus.INPROGRESS,
					CRStatus.READYFORAPPROVAL, CRStatus.RETURNED,
					CRStatus.APPROVED, CRStatus.COMPLETED });
			System.out.println("Request size before filter :"+reqs.length);
			System.out.println("Filter CR status :"+filterCrStatus);
			// A non-blank filter must be an exact CRStatus constant name. Otherwise Enum.valueOf
			// throws IllegalArgumentException, which ends up wrapped and reported by execute.
			if( filterCrStatus != null && !filterCrStatus.trim().equals("")){
				reqs =  _filterCRList(reqs, Enum.valueOf(CRStatus.class, filterCrStatus));
			}
			
			System.out.println("Request size after filter :"+reqs.length);
			String version = "";
			CRLog crLog = null;
			Date approvedOn = null;
			String approvedBy = null;
			if (reqs != null) {

				for (int reqIndex=0; reqIndex < reqs.length; reqIndex++) {
					ChangeRequest crObj = reqs[reqIndex];
					String crNumber = crObj.getCrNumber();
					version = "";
                    row = sheet.createRow(rowNum++);
                    col = 0;
                    cell = row.createCell(col++);
                    cell.setCellValue(crObj.getCrNumber());

                    cell = row.createCell(col++);
                    cell.setCellValue(crObj.getStatus().getDisplayValue());

                    cell = row.createCell(col++);
                    cell.setCellValue(crObj.getDescription());

                    cell = row.createCell(col++);
                    cell.setCellValue(crObj.getCreateDate());
                    cell.setCellStyle(dateCellStyleObj);

                    approvedBy = null;
                    approvedOn = null;
                    // Approval columns come from the first action log that moved the request to
                    // APPROVED. approvedBy is blank when that log has no actor, and both stay null
                    // when no such log exists.
                    crLog = getCRApprovalLog(crObj.getActionLogs());
					if(crLog!= null){
						approvedBy = crLog.getActor() != null ? crLog.getActor().getUserName():"";
						approvedOn = crLog.getActionDate();
					}
                    // An empty but non-null change list adds no cells past the fourth column.
                    if(crObj.getChangeList() != null){
                        boolean firstRow = true;
                        // heldColCount is 4 at this point: CR number, status, description and
                        // created on.
                        int heldColCount = col;
                        for (Change changeObj : crObj.getChangeList()) {
                            if(changeObj == null) continue;
                            // Each further change gets its own row repeating the request's columns
                            if(!firstRow){
                                HSSFRow prevRow = row;
                                row = sheet.createRow(rowNum++);
                                col = 0;
                                // Copies each request cell by type. String, numeric and boolean
                                // values are kept, and date-formatted numeric cells get the date
                                // style again because the new cell starts unstyled.
                                for(int colIndex=0;colIndex < heldColCount; colIndex++){
                                	cell = row.createCell(colIndex); col++;
                                    if(prevRow.getCell(colIndex).getCellType() == HSSFCell.CELL_TYPE_STRING){
                                        cell.setCellValue(prevRow.getCell(colIndex).getStringCellValue());
                                    }else if(prevRow.getCell(colIndex).getCellType() == HSSFCell.CELL_TYPE_NUMERIC){
                                        if(HSSFDateUtil.isCellDateFormatted(prevRow.getCell(colIndex))){
                                            cell.setCellValue(prevRow.getCell(colIndex).getDateCellValue());
                                            cell.setCellStyle(dateCellStyleObj);
                                        }else{
                                            cell.setCellValue(prevRow.getCell(colIndex).getNumericCellValue());
                                        }
                                    }else if(prevRow.getCell(colIndex).getCellType() == HSSFCell.CELL_TYPE_BOOLEAN){
                                        cell.setCellValue(prevRow.getCell(colIndex).getBooleanCellValue());
                                    }
                                }
                            }
                            firstRow = false;
                            // Per-change columns start at index 4: Maker Id from the change
                            // creator, then approval date, checker, instance name, change status
                            // and version, giving ten cells per row.
                            cell = row.createCell(col); col++;
                            cell.setCellValue(changeObj.getCreatedBy() != null ? changeObj.getCreatedBy().getUserName():"");

                            if(approvedOn != null){
                                cell = row.createCell(col); col++;
                                cell.setCellValue(approvedOn);
                                cell.setCellStyle(dateCellStyleObj);
                            }else {
                                cell = row.createCell(col); col++;
                                cell.setCellValue("");
                            }

                            if(approvedBy != null ){
                                cell = row.createCell(col); col++;
                                cell.setCellValue(approvedBy);
                            }else {
                                cell = row.createCell(col); col++;
                                cell.setCellValue("");
                            }


                            cell = row.createCell(col); col++;
                            cell.setCellValue(changeObj.getInstanceName() != null ? changeObj.getInstanceName():"");

                            cell = row.createCell(col); col++;
                            cell.setCellValue(changeObj.getCurrentStatus() != null ?changeObj.getCurrentStatus().getDisplayValue():"");

                            // Version is taken from the first change log, in list order, with a
                            // non-null instance version; it stays blank if there is none.
                            version = "";
                            if(changeObj.getChangeLogs() != null){
                                for (ChangeLog versionLog : changeObj.getChangeLogs()) {
                                    if(versionLog.getInstanceVersion() != null)  {      version = versionLog.getInstanceVersion();      break;  }
                                }

                            }
                            cell = row.createCell(col); col++;
                            cell.setCellValue(version);
                        }
                    }else{
                        // With no change list, the six change columns are still written, with
                        // approval date and checker when present, so the row keeps ten cells.
                        cell = row.createCell(col); col++;
                        cell.setCellValue("");

                        if(approvedOn != null){
                            cell = row.createCell(col); col++;
                            cell.setCellValue(approvedOn);
                            cell.setCellStyle(dateCellStyleObj);
                        }else {
                            cell = row.createCell(col); col++;
                            cell.setCellValue("");
                        }

                        if(approvedBy != null ){
                            cell = row.createCell(col); col++;
                            cell.setCellValue(approvedBy);
                        }else {
                            cell = row.createCell(col); col++;
                            cell.setCellValue("");
                        }

                        cell = row.createCell(col); col++;
                        cell.setCellValue("");

                        cell = row.createCell(col); col++;
                        cell.setCellValue("");

                        cell = row.createCell(col); col++;
                        cell.setCellValue("");
                    }
				}

			}
			// The whole workbook is serialised to memory first, then copied to disk.
			wb.write(baos);
			fileWrite(baos, realPath,fileName);
		} catch (Exception ex) {
			// Any POI or IO failure is wrapped; execute then reports it and the response carries
			// no file name.
			throw new NdWrappedRuntimeException(ex);
		}
		LOG.info("Exit _constructCRReportElement");
		return element;
	}
	/**
	 * Writes the bytes to realPath/temp/inFileName. mkdir creates only the temp folder itself and
	 * just returns false if it already exists. A null realPath becomes the text "null" through
	 * String.valueOf. Open or write failures are rethrown to the caller.
	 */
	private void fileWrite(ByteArrayOutputStream baos, String realPath, String inFileName) throws Exception {
        try {
            String filePath = String.valueOf(realPath)+"/"+"temp";
            new File(filePath).mkdir();
            FileOutputStream out = new FileOutputStream(
            		String.valueOf(filePath) + "/" + inFileName);
            baos.writeTo(out);
            out.flush();
            out.close();

        } catch (Exception e) {
          throw    e;
        }
    }
	
	/**
	 * Keeps the requests whose status is the same enum constant as status, in input order; a null
	 * status returns an empty array.
	 */
	private ChangeRequest[] _filterCRList(ChangeRequest[] requests,CRStatus status) {
		LOG.info("Enter _filterCRList");
		List<ChangeRequest> filteredList = new ArrayList<ChangeRequest>();
		for (ChangeRequest req : requests) {
			if (status != null) {
				if (req.getStatus() == status) {
					filteredList.add(req);
				}

			} 
		}
		LOG.info("Exit _filterCRList");
		return filteredList.toArray(new ChangeRequest[filteredList.size()]);
	}
	
	/**
	 * Returns the first log whose target status is APPROVED, or null for a null list or when none
	 * matches.
	 */
	private CRLog getCRApprovalLog(List<CRLog> crLogList){
		if(crLogList == null) return null;
		for(CRLog log:crLogList){
			if(log.getToStatus() != null && log.getToStatus() == CRStatus.APPROVED){
				return log;
			}
		}
		return null;
	}
	/**
	 * Formats with a new SimpleDateFormat on each call, and a null date gives an empty string;
	 * with "yyyyMMddHHmmss" the result is always 14 digits.
	 */
	public static String dateToString(Date date, String format) {
        if (date == null)
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }
	
}
