/*
 * Serves the repository-permission grid for one role. execute reads the "role" parameter into a
 * field and reloads the permission store, then, by action id, returns the root row, returns the
 * child rows of a repository entry with that role's flags, or sets or clears a single flag on one
 * path. Row building and flag lookup share the role and permStore fields, so execute must set both
 * before _getRepoEntryPerms runs. Each row carries three flag cells in the order no-access, read,
 * write, followed by an image-and-name cell, and a missing permission shows as "0". Repository,
 * permission, XPath and RMA failures are logged and attached to the response.
 */
package com.pridatec.blaze.custom.handlers;

import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaInternalProject;
import com.blazesoft.rma.NdRmaProject;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rmaserver.common.NdActionConfigurationConstants;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.rmaserver.util.NdXPathUtils;
import com.blazesoft.template.repository.NdPromProject;
import com.blazesoft.template.repository.NdRomDirectory;
import com.blazesoft.template.repository.NdRomEntry;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.NdRomSchemaManager;
import com.blazesoft.util.xml.NdXMLParserFactory;
import com.blazesoft.util.xpath.NdXPathException;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.common.AdminConstants;
import com.pridatec.blaze.admin.group.EntryInfo;
import com.pridatec.blaze.admin.group.explorer.RepositoryExplorerSupport;
import com.pridatec.blaze.admin.security.PermissionAdminException;
import com.pridatec.blaze.admin.security.PermissionData;
import com.pridatec.blaze.admin.security.PermissionDataStore;
import com.pridatec.blaze.admin.security.data.Directory;
import com.pridatec.blaze.admin.security.data.DirectoryPermission;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GroupPermissionsHandler
			 extends NdAbstractActionHandler
			 implements NdActionConfigurationConstants, AdminConstants
{
	private static Logger LOG = Logger.getLogger(GroupPermissionsHandler.class);
	/**
	 * Loaded at the start of each valid execute call and used by _getRepoEntryPerms and the update
	 * branch.
	 */
	PermissionDataStore		permStore;
	/**
	 * Holds the role whose permissions are read or written; it is taken from the request on every
	 * call before any branch runs.
	 */
	String					role = null;	
	
	/**
	 * An unmatched action id still ends with "success" and no data. An invalid session skips all
	 * work, but the response document is still returned.
	 */
	public Document execute(NdActionRequest rmaRequest) throws NdRmaServerException {
		LOG.info("Enter execute");
		NdRmaSession rmaSession = NdAbstractActionHandler.getRmaSession(rmaRequest);
		NdAction rmaAction = rmaRequest.getAction();
		if (isSessionValid(rmaRequest, rmaSession)) {
			try {
				// Global permission datastore handler
				permStore = PridatecUtils.loadPermDataStore();
				role = rmaAction.getRequestParameter("role");
				if("repo-root-perm-init".equalsIgnoreCase(rmaAction.getId())) {
					rmaAction.setResponseData(_constructElement());
				} else if("repo-perm-nav-entry".equalsIgnoreCase(rmaAction.getId())) {
					NdRmaProject project = rmaSession.getProject();
					// The cast requires the session's project to be an NdRmaInternalProject; its
					// PROM project supplies both the schema manager and the root directory that
					// the entry path is resolved against.
					NdRmaInternalProject rmaInternalProject = (NdRmaInternalProject) project;
					NdPromProject promProject = rmaInternalProject.getInternalPromProject();
					// Getting the root directory to which user has opened project now.
					NdRomSchemaManager schemaManager = promProject.getRomConnectionContext().getSchemaManager();
					NdRomDirectory rootDirectory = promProject.getRomConnectionContext().getRoot();					
					String sourcePath = rmaAction.getRequestParameter("repo-entry-loc");
					// repo-entry-loc is resolved relative to the opened project's root, and the
					// same string is echoed back as the rows' parent attribute.
					NdRomEntry sourceEntry = rootDirectory.lookupEntry(NdLocationFactory.createLocation(sourcePath));
					EntryInfo[] entryInfos = RepositoryExplorerSupport.getChildEntryInfos(sourceEntry, schemaManager);
					// Must run before _constructChildElements, because it fills each entry's
					// isRead, isWrite and noAccess, which become the row's flag cells.
					_processEntryInfos(entryInfos);
					rmaAction.setResponseData(_constructChildElements(entryInfos, sourcePath));
				} else if("repo-exp-perm-update".equalsIgnoreCase(rmaAction.getId())) {
					String		path, selected, column;			
					path = rmaAction.getRequestParameter("repo-entry-loc");
					selected = rmaAction.getRequestParameter("value");
					column = rmaAction.getRequestParameter("column");									
					// Builds a single-directory permission that carries only the flag named by
					// column; an unknown column leaves every flag unset.
					Directory directory = new Directory();
					directory.setDirPath(path);
					directory.setRoleID(role);
					DirectoryPermission permission = new DirectoryPermission();
			    	if("noaccess".equalsIgnoreCase(column)) {
			    		permission.setEntryAccess(selected);
			    	} else if("read".equalsIgnoreCase(column)){
			    		permission.setContentRead(selected);
			    	} else if("write".equalsIgnoreCase(column)) {
			    		permission.setContentWrite(selected);
			    	}
		    		directory.setPermission(permission);
		    		List<Directory>	directories = new ArrayList<Directory>();
		    		directories.add(directory);		    		
			    	PermissionData newPermData = new PermissionData(directories);
			    	// A value of "1" goes to updatePermission and anything else goes to
			    	// removePermission, so a cleared cell is never stored. Example: column "read"
			    	// with value "0" sends removePermission a record for this path and role with
			    	// contentRead "0".
			    	if("1".equalsIgnoreCase(selected)) {
			    		permStore.updatePermission(newPermData);
			    	} else {
			    		permStore.removePermission(newPermData);
			    	}
				}
				rmaAction.setResponseStatus("success");
			} catch (NdRomException	ndRomEx) {
				LOG.error(ndRomEx);
				rmaAction.setResponseExceptions(new Exception[]{ndRomEx});
			} catch (PermissionAdminException permEx) {
				LOG.error(permEx);
				rmaAction.setResponseExceptions(new Exception[]{permEx});
			} catch (NdXPathException xPathEx) {
				LOG.error(xPathEx);
				rmaAction.setResponseExceptions(new Exception[]{xPathEx});
			} catch (NdRMAException rmaEx) {
				LOG.error(rmaEx);
				rmaAction.setResponseExceptions(new Exception[]{rmaEx});
			}
		}
		LOG.info("Exit execute");
		return rmaAction.getDocumentForResponse();
	}

	/**
	 * Builds the grid's first load: a "rows" root with one row for "/", always marked with xmlkids
	 * "1" and isloaded "false".
	 */
	private Element _constructElement() throws NdXPathException, NdRMAException, PermissionAdminException {
		String	entryAccess = null, contentRead = null, contentWrite = null;
		LOG.info("Enter _constructElement");
		// Creating the response XML document
		Document respDoc = NdXMLParserFactory.getNewInstanceDOMDocument();
		DirectoryPermission dirPerm = null;
		String		noAccess, read, write;
		// Each flag starts at "0" and is replaced only when the role has a stored permission for
		// "/".
		noAccess = "0"; read = "0"; write = "0"; entryAccess = noAccess; contentRead = read; contentWrite = write;
		Element rowsRoot = respDoc.createElement("rows");
		respDoc.appendChild(rowsRoot);
		
		//
		// Processing the root element
		//
		Element rowElement = respDoc.createElement("row");
		rowElement.setAttribute("id", "/");
		rowElement.setAttribute("xmlkids", "1");
		rowElement.setAttribute("isloaded", "false");
		dirPerm = _getRepoEntryPerms("/");
		if(dirPerm != null) {
			entryAccess = dirPerm.getEntryAccess(); contentRead = dirPerm.getContentRead(); contentWrite = dirPerm.getContentWrite();		
		}
		// Permission cells followed by the image cell
		Element cell0 = respDoc.createElement("cell");
		NdXPathUtils.setNodeValue(cell0, entryAccess);
		Element cell1 = respDoc.createElement("cell");
		NdXPathUtils.setNodeValue(cell1, contentRead);
		Element cell2 = respDoc.createElement("cell");
		NdXPathUtils.setNodeValue(cell2, contentWrite);
		Element cell3 = respDoc.createElement("cell");
		cell3.setAttribute("image", "../../../../../../rma/images/folder.gif");
		NdXPathUtils.setNodeValue(cell3, "  Root");
		rowElement.appendChild(cell0);rowElement.appendChild(cell1);rowElement.appendChild(cell2);
		rowElement.appendChild(cell3);
		rowsRoot.appendChild(rowElement);		
		LOG.info("Exit _constructElement");
		return respDoc.getDocumentElement();
	}
	
	/**
	 * Wraps the already processed entries in a "rows" root whose parent attribute names the
	 * expanded location. Each row's id is the entry's location string, the same form the other
	 * actions read from repo-entry-loc.
	 */
	private Element _constructChildElements(EntryInfo[] entryInfos, String sourcePath) 
				throws NdXPathException, NdRMAException, NdRomException {
		LOG.info("Enter _constructChildElements");
		// Creating the response XML document
		Document respDoc = NdXMLParserFactory.getNewInstanceDOMDocument();
		
		Element rowsRoot = respDoc.createElement("rows");
		rowsRoot.setAttribute("parent", sourcePath);		
		respDoc.appendChild(rowsRoot);
		for(EntryInfo entryInfo : entryInfos) {	
			//
			// Processing each child entry
			//	
			Element rowElement = respDoc.createElement("row");
			rowElement.setAttribute("id", entryInfo.fileLocationAsString);
			// xmlkids is set only for entries with children, unlike the root row, which always has
			// it.
			if(Boolean.valueOf(entryInfo.hasChildren))
				rowElement.setAttribute("xmlkids", "1");
			rowElement.setAttribute("isloaded", "false");
			// Permission cells followed by the image cell
			Element cell0 = respDoc.createElement("cell");
			NdXPathUtils.setNodeValue(cell0, entryInfo.noAccess);
			Element cell1 = respDoc.createElement("cell");
			NdXPathUtils.setNodeValue(cell1, entryInfo.isRead);
			Element cell2 = respDoc.createElement("cell");
			NdXPathUtils.setNodeValue(cell2, entryInfo.isWrite);			
			Element cell3 = respDoc.createElement("cell");
			cell3.setAttribute("image", entryInfo.imagePath);
			NdXPathUtils.setNodeValue(cell3, "  "+entryInfo.name);
			rowElement.appendChild(cell0);rowElement.appendChild(cell1);rowElement.appendChild(cell2);
			rowElement.appendChild(cell3);
			rowsRoot.appendChild(rowElement);
		}		
		LOG.info("Exit _constructChildElements");
		return respDoc.getDocumentElement();
	}	

	/**
	 * Looks up the stored permission for the current role at one location and returns the first
	 * directory's flags, or null when none is stored. It depends on the role and permStore fields
	 * set by execute and expects the store to return a non-null PermissionData.
	 */
	private DirectoryPermission _getRepoEntryPerms(String locPath) throws PermissionAdminException {
		LOG.info("Enter _getRepoEntryPerms");
		PermissionData permData = permStore.getPermissionsByRoleAndLoc(role, locPath);
		LOG.info("Exit _getRepoEntryPerms");
		if(permData.getDirectories() == null || permData.getDirectories().size() == 0) {
			return null;
		}
		return permData.getDirectories().get(0).getPermission();
	}
	
	private void _processEntryInfos(EntryInfo[] entryInfos) throws PermissionAdminException {
		LOG.info("Enter _processEntryInfos");
		DirectoryPermission	dirPerm = null;
		// Queries the store once per child entry and writes the result back into the same
		// EntryInfo objects, so the array is changed in place.
		for(EntryInfo entryInfo : entryInfos) {	
			String read, write, noAccess;
			String contentRead, contentWrite, entryAccess; contentRead = null; contentWrite = null; entryAccess = null;
			// The "0" defaults stay for entries with no stored permission; when a record exists,
			// all three values come from it.
			read = "0"; write = "0"; noAccess = "0"; contentRead = read; contentWrite = write; entryAccess = noAccess;
			dirPerm = _getRepoEntryPerms(entryInfo.fileLocationAsString);
			if(dirPerm != null) {
				contentRead = dirPerm.getContentRead(); contentWrite = dirPerm.getContentWrite(); entryAccess = dirPerm.getEntryAccess();
			}
			entryInfo.isRead = contentRead; entryInfo.isWrite = contentWrite; entryInfo.noAccess = entryAccess;
		}
		LOG.info("Exit _processEntryInfos");
	}
}
