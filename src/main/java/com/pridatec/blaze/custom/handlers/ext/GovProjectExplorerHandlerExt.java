/*
 * Adjusts project explorer responses for the current user and the change workflow. Before the
 * default handler runs, a show_proj_expl request installs a filter that hides directories the
 * user's roles may not access. A refresh_entries request whose paths do not all resolve is
 * answered at once with an empty list. After the default handler builds its response, each listed
 * location that has a change in committed status gets its status code replaced by the
 * approval-ready code. Failures before the default handler become response exceptions, and
 * failures in the later pass are thrown as NdRmaServerException.
 */
package com.pridatec.blaze.custom.handlers.ext;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaEntryExcludedPathsFilter;
import com.blazesoft.rma.NdRmaProject;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.rmaserver.handlers.explorer.NdProjectExplorerHandler;
import com.blazesoft.rmaserver.util.NdXPathUtils;
import com.blazesoft.util.xml.NdXMLParserFactory;
import com.blazesoft.util.xpath.NdXPathException;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.security.PermissionAdminException;
import com.pridatec.blaze.admin.security.PermissionData;
import com.pridatec.blaze.admin.security.PermissionDataStore;
import com.pridatec.blaze.admin.security.data.Directory;
import com.pridatec.blaze.admin.security.data.DirectoryPermission;
import com.pridatec.blaze.admin.user.UserData;
import com.pridatec.blaze.admin.user.UserDataStore;
import com.pridatec.blaze.admin.user.db.User;
import com.pridatec.blaze.change.ChangeManagerDataStore;
import com.pridatec.blaze.change.ChangeManagerException;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeStatus;
import com.pridatec.blaze.custom.handlers.PridatecHandlerConstants;
import com.pridatec.blaze.hibernate.util.DataObjectMapperSupport;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GovProjectExplorerHandlerExt extends NdProjectExplorerHandler
		implements PridatecHandlerConstants {
	private static Logger LOG = Logger.getLogger(GovProjectExplorerHandlerExt.class);
	UserDataStore userStore;
	ChangeManagerDataStore cmStore;

	public GovProjectExplorerHandlerExt() {
		super();
	}
	
	public Document execute(NdActionRequest request)
    throws NdRmaServerException
{
	LOG.info("Enter execute");	

	NdRmaSession session = NdAbstractActionHandler.getRmaSession(request);
	NdAction action = request.getAction();

    // An invalid session ends the request with the action's response before any filter or lookup
    // is done.
    if(!isSessionValid(request, session))
        return action.getDocumentForResponse();
	String actionId = request.getActionId();

	if("show_proj_expl".equals(actionId))
    {

    	try
        {
    		User user = PridatecUtils.getUserFromSession(session);
            NdRmaProject project = session.getProject();
            // The filter is set on the project's filter manager and the project is stored back in
            // the session, so the default handler's listing below already leaves out the excluded
            // paths.
            Vector exclusionList = _getExclusionList(user);
            NdRmaEntryExcludedPathsFilter filter = new NdRmaEntryExcludedPathsFilter(exclusionList);

            project.getEntryFilterManager().setEntryExclusionFilter(filter);
            session.setProject(project);
        }
        catch(NdRMAException e)
        {

        	 LOG.error(e);
             NdRmaServerException serverException = new NdRmaServerException(e);
             action.setResponseExceptions(new Exception[] {
                 serverException
             });
             return action.getDocumentForResponse();

        }

    }
    else if("refresh_entries".equals(actionId))
    {

    	try
        {
    		Element entryElems[] = NdXPathUtils.getNodeList(action.getRequestData(), XPATH_LOCATIONS_ENTRY);
            // Every requested path must still resolve. The first one that does not ends the
            // request with success and an empty list, and the default handler is never called.
            for(int x = 0; x < entryElems.length; x++)
            {
            	String entryPath = entryElems[x].getFirstChild().getNodeValue();
            	NdRmaEntry entry = NdRmaSessionSupport.getEntryByPath(session, entryPath);
            	if(entry == null)
	            {
	                
	            	action.setResponseStatus(SUCCESS);
	                Element actionResponse = _constructListElement();
	                action.setResponseData(actionResponse);
	                return action.getDocumentForResponse();
	            }
            }
        }
        catch(NdRMAException e)
        {
        	 LOG.error(e);
             NdRmaServerException serverException = new NdRmaServerException(e);
             action.setResponseExceptions(new Exception[] {
                 serverException
             });
             return action.getDocumentForResponse();
         
        }
        catch(NdXPathException e)
        {
        	 LOG.error(e);
             NdRmaServerException serverException = new NdRmaServerException(e);
             action.setResponseExceptions(new Exception[] {
                 serverException
             });
             return action.getDocumentForResponse();
        }        

    }
    // Runs for every action id that gets this far, including show_proj_expl once the filter is set
    // and refresh_entries when all paths resolved.
    Document responseDoc = super.execute(request);
    try
    {
    	// The change store is loaded anew on each call, before the status pass below.
    	_loadDataStore();
             Element statusList[] = NdXPathUtils.getNodeList(responseDoc, XPATH_LOCATION_ENTRY);
             if(statusList != null)
             {
                 for(int i = 0; i < statusList.length; i++)
                 {
                	 Element statusEntry = statusList[i];
                	 // Each location entry is expected to carry a status code child and a location
                	 // child; the status code text is rewritten in place in the response document.
                	 Node statusCodeNode = statusEntry.getElementsByTagName(XPATH_STATUS_CODE).item(0);
                	 Node instanceNode = statusEntry.getElementsByTagName(XPATH_LOCATION).item(0);
                	 String instancePath = instanceNode.getTextContent();
                	 if(instancePath == null) continue;
                	 // entries with a committed change are shown as ready for approval
                	 Change change = cmStore.getChangeByPathAndStatus(instancePath, new ChangeStatus[] {
                             ChangeStatus.COMMITED
                         });
                	 if(change != null)
                		 statusCodeNode.setTextContent(DATA_APPROVALREADY);
                 }
	

	}
    }
    catch(NdXPathException e)
    {
    	LOG.error(e);
    	throw new NdRmaServerException(e);
    }
    catch(ChangeManagerException e)
    {
    	LOG.error(e);
    	throw new NdRmaServerException(e);
    }
    catch(NdRMAException e)
    {
    	LOG.error(e);
    	throw new NdRmaServerException(e);
    }
   
    
    LOG.info("Exit execute");	
  
    return responseDoc;

} 
	
	private void _loadDataStore() throws NdRMAException {
		// Assigns the field that execute's status pass reads, so it must run before that pass.
		cmStore = PridatecUtils.loadGovDataStore();
	}

	/**
	 * Builds the paths to hide from the user's roles by fetching permissions of type noaccess;
	 * each directory whose entry access is "1" adds its path. For example, /x with access "1" and
	 * /y with "0" give [/x]. With no permission data or no directories the vector is empty and
	 * nothing is filtered. A PermissionAdminException is rethrown as NdRMAException, which execute
	 * turns into a response exception.
	 */
	private Vector _getExclusionList(User user) throws NdRMAException{
		LOG.info("Enter _getExclusionList");
		Vector noAccessPaths = new Vector();
		UserData userData = null;
		PermissionData permData = null;
		try{
			PermissionDataStore dataStore = PridatecUtils.loadPermDataStore();
			userData = DataObjectMapperSupport.getUserDataFromUser(user);
			permData = dataStore.getPermissionsByRolesAndType(userData
					.getRoles(), "noaccess");
	
			if (permData != null && permData.getDirectories()!= null && permData.getDirectories().size()>0) {
				
				for(Directory dir: permData.getDirectories()){
					DirectoryPermission permission = dir.getPermission();
					if("1".equals(permission.getEntryAccess()))
						noAccessPaths.add(dir.getDirPath());
				}
	
	
			}
		}catch (PermissionAdminException e) {
			LOG.error(e);
			throw new NdRMAException(e);
		}
		LOG.info("Exit _getExclusionList");
		return noAccessPaths;
	}
	
	/**
	 * Builds a new document whose only element is an empty list root; it serves as the refresh
	 * reply when a requested path no longer resolves.
	 */
	private Element _constructListElement(){
		Document doc = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element listElement = doc.createElement("list");
		doc.appendChild(listElement);
		return doc.getDocumentElement();
	}

}
