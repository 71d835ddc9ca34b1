/*
 * Serves group-administration requests: execute picks a branch by the action id, reads request
 * parameters, and then either returns an XML list of groups, of a group's users or of its
 * projects, or creates or updates a group. Each valid call first reloads the group store into the
 * groupStore field, and _groupExists later reads that field, so the load must come before any
 * branch. A newly added group also gets a default permission record through a freshly loaded
 * permission store. Group, RMA and uniqueness failures are logged and attached to the response
 * instead of being thrown.
 */
package com.pridatec.blaze.custom.handlers;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rmaserver.common.NdActionConfigurationConstants;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.util.xml.NdXMLParserFactory;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.common.AdminConstants;
import com.pridatec.blaze.admin.group.CMGroupData;
import com.pridatec.blaze.admin.group.GroupAdminException;
import com.pridatec.blaze.admin.group.GroupData;
import com.pridatec.blaze.admin.group.GroupDataStore;
import com.pridatec.blaze.admin.group.GroupDataStoreFactory;
import com.pridatec.blaze.admin.group.NonUniqueGroupException;
import com.pridatec.blaze.admin.security.PermissionAdminException;
import com.pridatec.blaze.admin.security.PermissionData;
import com.pridatec.blaze.admin.security.PermissionDataStore;
import com.pridatec.blaze.admin.security.data.Directory;
import com.pridatec.blaze.admin.security.data.DirectoryPermission;
import com.pridatec.blaze.admin.user.UserData;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GroupManagementReqHandler
			 extends NdAbstractActionHandler
			 implements NdActionConfigurationConstants, AdminConstants
{
	private static Logger LOG = Logger.getLogger(GroupManagementReqHandler.class);
	GroupDataStoreFactory	factory = GroupDataStoreFactory.getInstance();
	/**
	 * Set at the start of each valid execute call and read by _groupExists; the add branch relies
	 * on the load done earlier in the same call.
	 */
	GroupDataStore			groupStore;
	/**
	 * Filled only by _createDefaultPerms, right before it writes the default permission.
	 */
	PermissionDataStore		permStore;	
	
	/**
	 * Action ids are compared ignoring case, and an id that matches no branch still gets the
	 * "success" status with no response data. If the session is invalid, no branch runs, but the
	 * response document is still returned. A caught exception leaves the status unset and puts the
	 * exception on the response.
	 */
	public Document execute(NdActionRequest rmaRequest) throws NdRmaServerException {
		LOG.info("Enter execute");
		Element element = null;
		NdRmaSession rmaSession = NdAbstractActionHandler.getRmaSession(rmaRequest);
		NdAction rmaAction = rmaRequest.getAction();
		GroupData[] groups = null;
		if (isSessionValid(rmaRequest, rmaSession)) {
			try {
				// Global group datastore handler
				groupStore = PridatecUtils.loadGroupDataStore();
				if (GROUPS_LIST_INIT.equalsIgnoreCase(rmaAction.getId())) {
					groups = groupStore.getAllGroups();
					//Now constructing the RM DSML
					element = _constructElement(groups);
					rmaAction.setResponseData(element);
				} else if (GROUPS_ACTIVE_LIST_INIT.equalsIgnoreCase(rmaAction.getId())) {
					groups = groupStore.getActiveGroups();
					element = _constructElement(groups);
					rmaAction.setResponseData(element);					
				} else if (GROUPS_USERS_LIST_INIT.equalsIgnoreCase(rmaAction.getId())) {
					String	groupName;
					GroupData grpData = null;
					groupName = rmaAction.getRequestParameter("groupName");
					// A null result means no group has that name, and it is turned into a
					// GroupAdminException so the caller gets an error instead of an empty list.
					grpData = groupStore.getGroupByName(groupName);
					if(grpData == null) {
						throw new GroupAdminException("Cannot get the group information for : " + groupName);						
					}
					UserData[] users = grpData.getUsers();			
					element = _constructElement(users);
					rmaAction.setResponseData(element);
				} else if (GROUPS_ADMIN_ADD.equalsIgnoreCase(rmaAction.getId())) {
					String		groupName, cmRole, active;
					CMGroupData	cmGroupData;
					groupName = rmaAction.getRequestParameter("name");
					cmRole = rmaAction.getRequestParameter("role");
					active = rmaAction.getRequestParameter("active");
					// Is group name unique?
					_groupExists(groupName);
					// Create the new group
					cmGroupData = new CMGroupData();
					// _groupExists above throws NonUniqueGroupException when the name is taken, so
					// a duplicate never reaches createGroup.
					cmGroupData.setName(groupName);
					// Only one role is kept: the single "role" parameter becomes a one-element
					// array, which the group list later reads back as cmrole.
					cmGroupData.setCmRoles(new String[] {cmRole});
					// Only "Yes", in any case, marks the group active; "No", any other text or a
					// missing parameter gives an inactive group.
					if("Yes".equalsIgnoreCase(active))
						cmGroupData.setActive(true);
					else
						cmGroupData.setActive(false);
					// The group is created before its default permissions; if the permission write
					// fails, _createDefaultPerms raises an NdRMAException that is reported on the
					// response while the group stays created.
					groupStore.createGroup(cmGroupData);
					// Set default permissions
					_createDefaultPerms(groupName);
				} else if ("group-admin-modify".equalsIgnoreCase(rmaAction.getId())) {
					// Unlike add, no existence check runs here: the group is rebuilt from name,
					// role and active alone and passed to updateGroup, with no stored fields read
					// first.
					String		groupName, cmRole, active;
					CMGroupData	cmGroupData;				
					groupName = rmaAction.getRequestParameter("name");
					cmRole = rmaAction.getRequestParameter("role");
					active = rmaAction.getRequestParameter("active");
					// Modify the group data
					cmGroupData = new CMGroupData();
					cmGroupData.setName(groupName);
					cmGroupData.setCmRoles(new String[] {cmRole});
					if("Yes".equalsIgnoreCase(active))
						cmGroupData.setActive(true);
					else
						cmGroupData.setActive(false);
					groupStore.updateGroup(cmGroupData);					
				} else if ("group-list-projects".equalsIgnoreCase(rmaAction.getId())) {
					String	groupName;
					GroupData grpData = null;
					groupName = rmaAction.getRequestParameter("groupName");
					grpData = groupStore.getGroupByName(groupName);
					if(grpData == null) {
						throw new GroupAdminException("Cannot get the group information for : " + groupName);						
					}
					// The String[] overload of _constructElement splits each project string into
					// name, path and type.
					String[] projects = grpData.getProjects();			
					element = _constructElement(projects);
					rmaAction.setResponseData(element);
				}
				// Reached only when no exception was thrown, including for action ids that match
				// no branch.
				rmaAction.setResponseStatus("success");
			} catch (GroupAdminException adminEx) {
				LOG.error(adminEx);
				rmaAction.setResponseExceptions(new Exception[]{adminEx});
			} catch (NdRMAException rmaEx) {
				LOG.error(rmaEx);
				rmaAction.setResponseExceptions(new Exception[]{rmaEx});
			} catch (NonUniqueGroupException uniqueEx) {
				LOG.error(uniqueEx);
				rmaAction.setResponseExceptions(new Exception[]{uniqueEx});
			}
		}
		LOG.info("Exit execute");
		return rmaAction.getDocumentForResponse();
	}
	
    /**
     * Performs the same load that execute already does at the start of each call; it only replaces
     * the groupStore field.
     */
    public void _loadGroupDataStore() throws NdRMAException {
		LOG.info("Enter _loadGroupDataStore");
    	groupStore = PridatecUtils.loadGroupDataStore();
		LOG.info("Exit _loadGroupDataStore");
    }	

	/**
	 * Builds a fresh DOM document with a "groups-list" root that holds one "group" element per
	 * named group; a null or empty array gives an empty root.
	 */
	private Element _constructElement(GroupData[] groups) throws NdRMAException {
		LOG.info("Enter _constructElement");
		// Constructing the document
		Document responseDoc = NdXMLParserFactory.getNewInstanceDOMDocument();
		// Creating the root node for groups-list
		Element grpsRootEl = responseDoc.createElement("groups-list");
		responseDoc.appendChild(grpsRootEl);
		if(groups != null && groups.length > 0) {
			for(GroupData group : groups) {
				String	name = null;
				name = group.getName();
				if(name == null || name.length() <= 0) {
					// Skip groups without a name
					continue;			
				}
				// Creating the group Element. 
				Element groupEl = responseDoc.createElement("group");
				groupEl.setAttribute("name", name);
				// Boxing to Boolean turns the flag into the text "true" or "false".
				groupEl.setAttribute("active", ((Boolean)group.isActive()).toString());
				if(group instanceof CMGroupData) {
					// Only the first role is written; the add and modify branches store exactly
					// one, and a CMGroupData with an empty role array would throw here.
					groupEl.setAttribute("cmrole", ((CMGroupData)group).getCmRoles()[0]);
				}
				// Amend the new group Element to group root
				responseDoc.getDocumentElement().appendChild(groupEl);
			}
		}
		LOG.info("Exit _constructElement");
		return responseDoc.getDocumentElement();
	}
	
	/**
	 * Same shape as the group list: a "users-list" root with one "user" element per user carrying
	 * the name; no entries are skipped.
	 */
	private Element _constructElement(UserData[] users) throws NdRMAException {
		LOG.info("Enter _constructElement");
		// Constructing the document
		Document responseDoc = NdXMLParserFactory.getNewInstanceDOMDocument();
		// Creating the root node for users-list
		Element usersRootEl = responseDoc.createElement("users-list");
		responseDoc.appendChild(usersRootEl);
		if(users != null && users.length > 0) {
			for(UserData user : users) {
				// Creating the user Element. 
				Element userEl = responseDoc.createElement("user");
				userEl.setAttribute("name", user.getName());
				// Amend the new user Element to users root
				responseDoc.getDocumentElement().appendChild(userEl);
			}
		}		
		LOG.info("Exit _constructElement");
		return responseDoc.getDocumentElement();
	}
	
	/**
	 * Builds a "projects-list" root with one "project" element per string, split into name, path
	 * and type attributes; a null or empty array gives an empty root.
	 */
	private Element _constructElement(String[] projects) throws NdRMAException {
		LOG.info("Enter _constructElement");
		// Constructing the document
		Document responseDoc = NdXMLParserFactory.getNewInstanceDOMDocument();
		// Creating the root node for projects-list
		Element projsRootEl = responseDoc.createElement("projects-list");
		responseDoc.appendChild(projsRootEl);
		if(projects != null && projects.length > 0) {
			for(String proj : projects) {
				// Name-Path-Type: the name ends at the "-" before the path's "/", the type at the last "-"
				int pathStart = proj.indexOf("-/"), typeStart = proj.lastIndexOf("-");
				// Example: "Billing-/proj/billing-rule" gives pathStart 7 and typeStart 21, so
				// name is "Billing", path is "/proj/billing" (the "-" at 7 is dropped) and type is
				// "rule". A path may contain "-" because only the last one starts the type, but a
				// type containing "-" would move part of the type into the path. A value without
				// "-/" makes substring throw StringIndexOutOfBoundsException, which none of
				// execute's catch clauses handle.
				String[] values = { proj.substring(0, pathStart), proj.substring(pathStart + 1, typeStart), proj.substring(typeStart + 1) };
				// Creating the project Element. 
				Element projEl = responseDoc.createElement("project");
				projEl.setAttribute("name", values[0]);
				projEl.setAttribute("path", values[1]);
				projEl.setAttribute("type", values[2]);
				// Amend the new project Element to projects root
				responseDoc.getDocumentElement().appendChild(projEl);
			}
		}		
		LOG.info("Exit _constructElement");
		return responseDoc.getDocumentElement();
	}
	
	/**
	 * Returns normally only when no group has this name; a match throws NonUniqueGroupException.
	 * It needs groupStore loaded, which execute does first.
	 */
	private void _groupExists(String groupName) throws NonUniqueGroupException, GroupAdminException {
		LOG.info("Enter _groupExists");
		GroupData group = groupStore.getGroupByName(groupName);
		if(group != null) {
			throw new NonUniqueGroupException("Duplicate group name. Please enter an unique name.");
		}
		LOG.info("Exit _groupExists");
	}
	
    /**
     * Gives a new group one permission record: write access ("1") on the repository root "/",
     * keyed by the group name as role id, with no other flag set. A PermissionAdminException is
     * rewrapped as an NdRMAException whose message says the group exists, because createGroup has
     * already run by then.
     */
    private void _createDefaultPerms(String groupName) throws NdRMAException {
    	try {
    		List<Directory> directories = new ArrayList<Directory>();
	    	permStore = PridatecUtils.loadPermDataStore();
	    	Directory directory = new Directory();
	    	directory.setDirPath("/");
	    	directory.setRoleID(groupName);
	    	DirectoryPermission permission = new DirectoryPermission();
	    	permission.setContentWrite("1");
	    	directory.setPermission(permission);
	    	directories.add(directory);
			PermissionData newPermData = new PermissionData(directories);    	    	
	    	permStore.createPermission(newPermData);
    	} catch (PermissionAdminException pae) {
    		throw new NdRMAException("Created the Group, but unable to set the default permission." +
    								 " Please add the group permissions.", pae);
    	}
    }		
}
