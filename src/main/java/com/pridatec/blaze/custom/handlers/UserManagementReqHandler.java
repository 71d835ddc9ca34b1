/*
 * Serves user administration actions: listing all users as XML, saving one change to a user's
 * roles or active flag, adding a user, and unlocking one. execute first reloads the user data
 * store into the userStore field, and the private helpers read that field, so they only work after
 * that load. Each update goes through UserDataStore with a column name telling it which field
 * changed. Known admin failures become response exceptions, and in that case no status is set.
 */
package com.pridatec.blaze.custom.handlers;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rmaserver.common.NdActionConfigurationConstants;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.rmaserver.util.NdXPathUtils;
import com.blazesoft.util.xml.NdXMLParserFactory;
import com.blazesoft.util.xpath.NdXPathException;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.common.AdminConstants;
import com.pridatec.blaze.admin.user.NonUniqueUserException;
import com.pridatec.blaze.admin.user.UserAdminException;
import com.pridatec.blaze.admin.user.UserData;
import com.pridatec.blaze.admin.user.UserDataStore;
import com.pridatec.blaze.admin.user.db.User;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserManagementReqHandler extends NdAbstractActionHandler implements NdActionConfigurationConstants, AdminConstants {

	private static Logger LOG = Logger.getLogger(UserManagementReqHandler.class);
	
	/**
	 * Set by _loadUserDataStore at the start of every execute; null until the first request.
	 */
	UserDataStore userStore;
	
	@Override
	public Document execute(NdActionRequest request)
			throws NdRmaServerException {

		LOG.info("Enter execute");
		Element element = null;
		String username = null;
		NdRmaSession session = NdAbstractActionHandler.getRmaSession(request);
		NdAction action = request.getAction();
		// Stays empty when a save request sends neither roles nor active, and updateUser is still
		// called with it.
		String column ="";
		if (!isSessionValid(request, session)) {
			return action.getDocumentForResponse();
		}
		
		try {
			
			_loadUserDataStore();
			if (USERS_ADMIN_INIT.equalsIgnoreCase(action.getId())) {
				element = _constructElement(userStore.getAllUsers());
				action.setResponseData(element);
				
			} else if (USERS_ADMIN_SAVE.equalsIgnoreCase(action
					.getId())) {
				username = action.getRequestParameter("name");
				UserData userData = new UserData();
				userData.setName(username);
				String roles = action.getRequestParameter("roles");
				String active = action.getRequestParameter("active");
			
				// Roles win over active: when both are sent, only the roles are saved. They arrive
				// as comma-separated group names, so "a,b" becomes [a, b].
				if(roles != null) {
					String[] roleArray = roles.split(",");
					userData.setRoles(roleArray);
					column="role";
					
				}else if( active != null) {
					// Any active value other than "Yes", in any letter case, clears the flag.
					if( "Yes".equalsIgnoreCase(active) ) { 
						userData.setActive(true);
					} else {
						userData.setActive(false);
					}
					column="active";
				}
				 userStore.updateUser(userData, column );
			} else if (USERS_ADMIN_ADD.equalsIgnoreCase(action.getId())) {
				UserData data = new UserData();
				String uName = action.getRequestParameter("name");
				// The name is checked before roles are validated, so a duplicate is reported even
				// when roles are missing.
				_existsUser(uName);
				String active = action.getRequestParameter("active");
				// A missing active parameter creates an inactive user.
				if( "Yes".equalsIgnoreCase(active) ) { 
					data.setActive(true);
				} else {
					data.setActive(false);
				}
				data.setName(uName);
				String roles = action.getRequestParameter("roles");
				// Roles are required when adding, unlike when saving; an empty string still passes
				// and splits into one empty role.
				if (roles == null) {
					throw new UserAdminException("Please select the groups of the user.");
				}
				data.setRoles(roles.split(","));
				userStore.createUser(data);
			} else if ("users-admin-unlock".equalsIgnoreCase(action
					.getId())) {
				username = action.getRequestParameter("name");
				UserData userData = new UserData();
				userData.setName(username);
				// Unlock sends only the name with column lock; what changes in the store is left
				// to updateUser.
				column ="lock";
				userStore.updateUser(userData,column);
			}
			action.setResponseStatus("success");
		} catch (UserAdminException e) {
			LOG.error(e);
			action.setResponseExceptions(new Exception[] { e });
		} catch (NonUniqueUserException e) {
			LOG.error(e);
			action.setResponseExceptions(new Exception[] { e });
		} catch (NdRMAException e) {
			LOG.error(e);
			action.setResponseExceptions(new Exception[] { e });
		} catch (NdXPathException ne) {
			LOG.error(ne);
			action.setResponseExceptions(new Exception[] { ne });
		}

		LOG.info("Exit execute");

		return action.getDocumentForResponse();
	}

	public void _loadUserDataStore() throws NdRMAException {
		LOG.info("Enter _loadUserDataStore");
		userStore = PridatecUtils.loadUserDataStore();
		LOG.info("Exit _loadUserDataStore");
	}

	
	/**
	 * Renders users as user elements under users, with children in the order name, active, roles,
	 * lock. A null array or a null user is skipped, and booleans are written as "true" or "false".
	 */
	private Element _constructElement(UserData[] userData) throws NdXPathException, NdRMAException {
		LOG.info("Enter _constructElement");
		Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element usersElement = document.createElement("users");
		document.appendChild(usersElement);
		if(userData != null) {
			for (UserData uData : userData) {
				if(uData != null) {
					Element userElement = document.createElement("user");
					
					Element unameElement = document.createElement("name");
					NdXPathUtils.setNodeValue(unameElement, uData.getName());
					
					Element userRolesElement = document.createElement("roles");
					
					Element accessLock = document.createElement("lock");
					NdXPathUtils.setNodeValue(accessLock, String.valueOf(uData.isLock()));
					
					Element accessActive = document.createElement("active");
					NdXPathUtils.setNodeValue(accessActive, String.valueOf(uData.isActive()));
					
					if( uData.getRoles() != null) {
						for(String grpRole : uData.getRoles()) {
						
							Element rolesElement = document.createElement("role");
							// Each role value gets a leading space, so admin is written as "
							// admin".
							NdXPathUtils.setNodeValue(rolesElement, " " + grpRole );
							
							userRolesElement.appendChild(rolesElement);
						}
					}
					
					userElement.appendChild(unameElement);
					userElement.appendChild(accessActive);
					userElement.appendChild(userRolesElement);
					userElement.appendChild(accessLock);
					
					usersElement.appendChild(userElement);
				}
			}
		}
		LOG.info("Exit _constructElement");
		return document.getDocumentElement();
	}
	
	/**
	 * Throws NonUniqueUserException when the store already holds the name; a null lookup result
	 * means the name is free.
	 */
	private void _existsUser(String name ) throws NonUniqueUserException, UserAdminException {
		LOG.info("Enter _existsUser");
		User user = userStore.getUserByName(name);
		if(user != null ) {
			throw new NonUniqueUserException("Duplicate user name. Please enter an unique name.");
		} 
		LOG.info("Exit _existsUser");
	}
}
