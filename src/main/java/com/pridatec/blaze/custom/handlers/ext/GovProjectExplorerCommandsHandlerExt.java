/*
 * Intercepts project explorer commands that the client marks with ext=true and ties them to a
 * change request number. Associate and disassociate run after the default handler's own
 * processing, while check-in is handled only here, as a submit-for-approval. execute stores the
 * action, session, entry elements, command id and change number in instance fields, and the
 * _process methods read them, so execute must fill them first. Each _process method wraps one
 * command, adds it to the per-request vector and runs the vector through a transaction manager,
 * turning command failures into NdRmaServerException that execute reports in the response.
 */
package com.pridatec.blaze.custom.handlers.ext;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaDirectory;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaFile;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.rmaserver.handlers.explorer.NdProjectExplorerCommandsHandler;
import com.blazesoft.rmaserver.util.NdXPathUtils;
import com.blazesoft.util.xml.NdXMLParserFactory;
import com.blazesoft.util.xpath.NdXPathException;
import com.pridatec.blaze.CommandFailed;
import com.pridatec.blaze.MissingCommandArgument;
import com.pridatec.blaze.TransactionalCommand;
import com.pridatec.blaze.change.explorer.AssociateCommand;
import com.pridatec.blaze.change.explorer.DisassociateCommand;
import com.pridatec.blaze.change.explorer.SubmitForApprovalCommand;
import com.pridatec.blaze.custom.handlers.PridatecHandlerConstants;
import com.pridatec.blaze.custom.handlers.RMAHandlerSupport;
import com.pridatec.blaze.impl.TransactionManagerFactory;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GovProjectExplorerCommandsHandlerExt extends
		NdProjectExplorerCommandsHandler implements PridatecHandlerConstants{
	private static Logger LOG = Logger.getLogger(GovProjectExplorerCommandsHandlerExt.class);
	/**
	 * Request values held as fields; each execute overwrites them, and the private helpers rely on
	 * them being set for the current request.
	 */
	NdRmaSession session;
	NdAction action;
	Element[] elements = null;
	Vector<TransactionalCommand> commands;
	String comment = "";
	String crNo;
	int commandId;
	
	public GovProjectExplorerCommandsHandlerExt() {
		super();
	}
	
	public Document execute(NdActionRequest request)
    throws NdRmaServerException
	{
	LOG.info("Enter execute");	
	action = request.getAction();
	// Reset so that _addTransactionCommand starts a new vector and commands from an earlier
	// request are not run again.
	commands = null;
	crNo = action.getRequestParameter(ACTION_PARAM_CRNO);
	String flag = action.getRequestParameter("ext");
	// flag passed from client
	if("true".equals(flag)){
		// Parsed only on the extended path; a missing or non-numeric id makes Integer.parseInt
		// throw NumberFormatException out of execute.
		commandId = Integer.parseInt(action.getRequestParameter(ACTION_PARAM_COMMAND_ID));
		session = NdAbstractActionHandler.getRmaSession(request);
		if(!isSessionValid(request, session))
            return action.getDocumentForResponse();
		try{
			// Collects the entry elements whose text holds the selected paths; an XPath failure is
			// returned as a response exception before any command runs.
			elements=NdXPathUtils.getNodeList(action.getRequestData(),XPATH_LOCATIONS_ENTRY);

		}catch(NdXPathException ex){
			NdRmaServerException serverException = new NdRmaServerException(ex);
			action.setResponseExceptions(new Exception[] {
					serverException
			});
			return action.getDocumentForResponse();
		}
		Document responseDoc=null;
		// check-in (command 5) is handled here only, without the default handler
		if(commandId != 5)
		    responseDoc = super.execute(request);

		// For commands 4 and 7 the extended work runs only when the default handler reported no
		// error; for command 5, responseDoc is still null here.
		if(!RMAHandlerSupport.isError(responseDoc))
		{
			try{
				switch(commandId){
				// Check-in returns its own location response at once and skips the shared exit log
				// and return below.
				case 5:
					comment = action.getRequestParameter(ACTION_PARAM_CHECKIN_COMMENT);
					_processSubmitForApprovalCommand();
					responseDoc = _constructCheckinResponse();
					return responseDoc;
				case 4:
					_processAssociateCommand();
					break;
				case 7:
					_processDisassociateCommand();
					break;
				// Any other id keeps the default handler's response unchanged.
				default:
				}

			} catch(NdRmaServerException rmaException){
				LOG.error(rmaException);
			action.setResponseExceptions(new Exception[] {
					rmaException
			});
			// Builds the error response from the action's exceptions; when the default handler had
			// already produced a document (commands 4 and 7), its action-request element is copied
			// into the error document.
			Document errorDoc = action.getDocumentForResponse();
			if(responseDoc != null){
				Node xmlImportedNode = errorDoc.importNode(responseDoc.getElementsByTagName("action-request").item(0), true);
				errorDoc.getDocumentElement().appendChild(xmlImportedNode);
			}
			
			return errorDoc;
			}

		}

		LOG.info("Exit execute");
		return responseDoc;
	}
	LOG.info("Exit execute");
	// Requests without ext=true go straight to the default handler.
	return super.execute(request);
	}
	
	private void _processAssociateCommand() throws NdRmaServerException{
		LOG.info("Enter _processAssociateCommand");	
        AssociateCommand associateCmd = new AssociateCommand(elements,crNo);
        associateCmd.setSession(session);
        _addTransactionCommand(associateCmd);
        _executeTransactionalCommands(commands);
		LOG.info("Exit _processAssociateCommand");	
	}
	
	private void _processSubmitForApprovalCommand() throws NdRmaServerException{
		LOG.info("Enter _processSubmitForApprovalCommand");	
        SubmitForApprovalCommand submitForApprovalCmd = new SubmitForApprovalCommand(elements,crNo,comment);
        submitForApprovalCmd.setSession(session);
        _addTransactionCommand(submitForApprovalCmd);
        _executeTransactionalCommands(commands);
		LOG.info("Exit _processSubmitForApprovalCommand");	
	}
	
	private Document _constructCheckinResponse() throws NdRmaServerException{
		LOG.info("Enter _constructCheckinResponse");	
		NdRmaDirectory dir = null;
		try{
		
		      // dir ends up as the directory of the last resolved entry: a file gives its parent
		      // and a directory gives itself. For example, the file /a/r1 followed by the
		      // directory /b leaves /b.
		      for(int i = 0; i < elements.length; i++) {
                String entryPath = elements[i].getFirstChild().getNodeValue();

                NdRmaEntry entry = NdRmaSessionSupport.getEntryByPath(session, entryPath);

                if(entry instanceof NdRmaFile) {
                    dir = entry.getParentDirectory();

                } else if(entry instanceof NdRmaDirectory) {
                   dir = (NdRmaDirectory)entry; 
                }
		      }
		} catch(NdRMAException e){
			throw new NdRmaServerException(e);
		}
		// Response shape: a location element with commandId 5 that holds one entry element, whose
		// text is the directory's location.
		Document responseDoc = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element actionResponseData = responseDoc.createElement("location");
        actionResponseData.setAttribute("commandId", "5");
        responseDoc.appendChild(actionResponseData);
        Element locationEntry = responseDoc.createElement("entry");
        NdXPathUtils.setNodeValue(locationEntry,
                dir.getLocation().toString());
        actionResponseData.appendChild(locationEntry);
        action.setResponseData(actionResponseData);
        action.setResponseStatus(SUCCESS);
		LOG.info("Exit _constructCheckinResponse");	
		return action.getDocumentForResponse();
	}
	
	
	private void _processDisassociateCommand() throws NdRmaServerException{
		LOG.info("Enter _processDisassociateCommand");	
        DisassociateCommand disassociateCmd = new DisassociateCommand(elements,crNo);
        
        disassociateCmd.setSession(session);
        _addTransactionCommand(disassociateCmd);
        _executeTransactionalCommands(commands);
		LOG.info("Exit _processDisassociateCommand");	
	}
	
	/**
	 * The vector is created on first use in a request; execute drops the previous request's one.
	 */
	private void _addTransactionCommand(TransactionalCommand cmd){
		if(commands == null)
			commands = new Vector<TransactionalCommand>();
         commands.add(cmd);
         
	}
	
	/**
	 * Both command-level failures are wrapped so that execute's single NdRmaServerException
	 * handler can report them.
	 */
	private void _executeTransactionalCommands(Vector<TransactionalCommand> commands) throws NdRmaServerException{
		try{
			TransactionManagerFactory
					.newTransactionManager(commands).execute();
		} catch(MissingCommandArgument e){
			throw new NdRmaServerException(e);
		} catch(CommandFailed e){
			throw new NdRmaServerException(e);
		}
	}
}
