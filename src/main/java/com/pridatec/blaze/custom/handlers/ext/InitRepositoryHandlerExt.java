/*
 * Replaces repository login with a checked one. execute resolves the user name and, for
 * init_repository, creates the user's workspace folder. It then requires an active user from the
 * user data store and, unless the session already carries CHANGE_USER, a valid password. After
 * that it stores the user in the session, lets the parent build the response, and adds the CM_ROLE
 * and PRIDATEC_USER_ROLE preferences to it. getAllowedProjects takes its user from the session
 * through PridatecUtils and lists the projects that user may open. The fields userName, session,
 * action and user are written during execute and read by the helpers it calls, so those helpers
 * depend on execute having set them first.
 */
package com.pridatec.blaze.custom.handlers.ext;

import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.rmaserver.handlers.NdInitRepositoryHandler;
import com.blazesoft.rmaserver.handlers.NdProjectInfo;
import com.blazesoft.rmaserver.util.NdXPathUtils;
import com.blazesoft.template.repository.NdRomConnectionContext;
import com.blazesoft.template.repository.NdRomDirectory;
import com.blazesoft.template.repository.NdRomProject;
import com.blazesoft.util.xpath.NdXPathException;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.common.AdminConstants;
import com.pridatec.blaze.admin.group.GroupAdminException;
import com.pridatec.blaze.admin.group.GroupDataStore;
import com.pridatec.blaze.admin.group.db.Project;
import com.pridatec.blaze.admin.group.db.Role;
import com.pridatec.blaze.admin.security.AuthManagerConstants;
import com.pridatec.blaze.admin.security.nt.LoginWebService;
import com.pridatec.blaze.admin.user.UserAdminException;
import com.pridatec.blaze.admin.user.UserData;
import com.pridatec.blaze.admin.user.UserDataStore;
import com.pridatec.blaze.admin.user.db.User;
import com.pridatec.blaze.admin.user.db.UserRole;
import com.pridatec.blaze.change.domain.ChangeRole;
import com.pridatec.blaze.change.domain.ChangeUser;
import com.pridatec.blaze.custom.handlers.PridatecHandlerConstants;
import com.pridatec.blaze.hibernate.util.DataObjectMapperSupport;
import com.pridatec.blaze.repo.util.RepositorySupport;
import com.pridatec.blaze.utils.FastQSortAlgorithm;
import com.pridatec.icicilombard.config.PropertyManagerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Overrides the login service. Checks that the user exists and is active and,
 * unless a user is already set in the session, validates the password before
 * the default repository initialisation runs.
 */

public class InitRepositoryHandlerExt extends NdInitRepositoryHandler
		implements PridatecHandlerConstants, AdminConstants, AuthManagerConstants {

	private static Logger LOG = Logger.getLogger(InitRepositoryHandlerExt.class);

	/**
	 * Per-request state shared between execute and its helpers; values from one call stay in these
	 * fields until the next execute overwrites them.
	 */
	String userName = "";
	UserDataStore userStore = null;
	NdAction action;

	NdRmaSession session;
	/**
	 * Set by _isValidUser to the store's record for userName, and read by execute to build the
	 * ChangeUser and the role preferences.
	 */
	User user = null;

	@Override
	public Document execute(NdActionRequest request) throws NdRmaServerException {

		LOG.info("Enter execute");

		// A null name from the request falls back to the repository connection's user a few lines
		// below.
		userName = getRmaUserName(request);
		action = request.getAction();
		Document response = null;
		try {
			session = NdAbstractActionHandler.getRmaSession(request);
			String pwd = getRmaPassword(request);

			if (userName == null)
				userName = session.getRepository().getRepositoryConnection().getUser();

			// A non-null CHANGE_USER property means the session already holds a user, and that is
			// what lets the password check be skipped further down.
			Object userVal = session.getSessionProperties().getSessionProperty("CHANGE_USER");

			// Only the init_repository action creates the workspace folder, and it does so before
			// the user is validated.
			if ("init_repository".equals(action.getId())) {
				createUserDirectory(request, userName);
			}

			// _isValidUser either returns true or throws. A failed check therefore ends in the
			// NdRMAException handler, which attaches the exception to the action and returns the
			// action's default response document.
			if (_isValidUser(userName)) {
				// validate the password only if no user is set in the session
				if (userVal == null) {
					validatePassword(userName, pwd);
				}
				// Wraps the data-store user to get the CM role display value for the CM_ROLE
				// preference, and puts it into the session before the parent runs.
				ChangeUser cmUser = new ChangeUser(user);
				String role = cmUser.getCmRole().getDisplayValue();
				PridatecUtils.setUserInfoToSession(cmUser, session);
				response = super.execute(request);

				// Dumps the whole response tree to standard output, indenting each nesting level
				// three more spaces after the leading bar.
				printNode(response, "|");
				// Both preferences are appended to the response the parent built; if that response
				// has no preferences node, they are left out without an error.
				_setCMRolePreference(response, role);

				_setUserRolesPreference(response, user.getRoles());
				return response;
			}
		} catch (NdRMAException rmaException) {
			LOG.error(rmaException);
			action.setResponseExceptions(new Exception[] { rmaException });
		} catch (NdXPathException xpathException) {
			LOG.error(xpathException);
			action.setResponseExceptions(new Exception[] { xpathException });
		}
		LOG.info("Exit execute");
		// Reached only after an exception was caught, because the success path returns inside the
		// try.
		return action.getDocumentForResponse();
	}

	/**
	 * The user data store is reloaded on every validation, and the result is kept in userStore.
	 */
	private void _loadDataStore() throws NdRMAException {

		userStore = PridatecUtils.loadUserDataStore();
	}

	private void _setCMRolePreference(Document response, String role) throws NdXPathException {
		LOG.info("Enter _setCMRolePreference");

		// Appends a preference named CM_ROLE holding the role text; the text is set after the
		// element has been appended under preferences.
		Node preferences = NdXPathUtils.selectSingleNode(response,
				"/rma-action/action-response/data/loginInfo/preferences");

		if (preferences != null) {
			Element cmRoleElem = response.createElement("preference");
			cmRoleElem.setAttribute("name", "CM_ROLE");
			((Element) preferences).appendChild(cmRoleElem);
			NdXPathUtils.setNodeValue(cmRoleElem, role);
		}

		LOG.info("Exit _setCMRolePreference");

	}

	/**
	 * Loads the user record into the user field and returns true only for an existing user whose
	 * active flag parses as true. Boolean.parseBoolean gives false for null or for any text other
	 * than a case-insensitive true, so such users get the not-active error. A null name or a
	 * UserAdminException also ends in NdRMAException, so false is never returned.
	 */
	private boolean _isValidUser(final String userName) throws NdRMAException {
		LOG.info("Enter _isValidUser");
		System.out.println("Inside _isValidUser method");
		boolean valid = false;

		if ((userName != null)) {
			try {
				_loadDataStore();
				user = userStore.getUserByName(userName);

				if (user != null && Boolean.parseBoolean(user.getActive())) {
					valid = true;
				} else {
					throw new NdRMAException("User is not active or not available. Check with the Administrator.");
				}
			} catch (UserAdminException e) {
				LOG.error(e);
				throw new NdRMAException(e);
			}

			LOG.info("Exit _isValidUser");
			System.out.println("_end of _isValidUser method");
			return valid;
		} else {
			throw new NdRMAException("Please provide user information");
		}

	}

	/**
	 * Returns projects for the user stored in the session. SUPERADMIN gets every RMA project for
	 * BLAZE_VERSION from the group data store, and other users get the projects of their roles.
	 * The result is sorted and mapped to NdProjectInfo of type RMA. When the list comes out empty,
	 * the parent's list is returned instead. Store and lookup failures are rethrown as
	 * NdRmaServerException.
	 */
	@Override
	protected List getAllowedProjects(NdActionRequest request) throws NdRmaServerException {
		LOG.info("Enter getAllowedProjects");

		List<NdProjectInfo> projectInfos = new ArrayList<NdProjectInfo>();

		ChangeUser user = null;
		Project[] projects = null;
		GroupDataStore groupStore;

		try {

			groupStore = PridatecUtils.loadGroupDataStore();
		} catch (NdRMAException e) {
			throw new NdRmaServerException(e);

		}
		try {
			user = PridatecUtils.getChangeUserFromSession(NdAbstractActionHandler.getRmaSession(request));

			if (user.getCmRole() == ChangeRole.SUPERADMIN) {
				projects = groupStore.getAllRMAProjects(BLAZE_VERSION);
			} else {
				projects = _getUserRMAProjects(user.getInternalUser());
			}

			// Sorting happens before the conversion loop, so the NdProjectInfo list keeps the
			// sorted order.
			FastQSortAlgorithm.sort(projects);

			for (Project project : projects) {

				NdProjectInfo projectInfo = new NdProjectInfo(project.getProjName(), project.getProjPath(), "RMA",
						null);
				projectInfos.add(projectInfo);
			}

			// An empty result, for example for a user with no roles, falls back to the parent's
			// default project list rather than returning nothing.
			if (projectInfos.size() == 0) {
				return super.getAllowedProjects(request);
			}

		} catch (GroupAdminException e) {
			LOG.error(e);
			throw new NdRmaServerException(e);
		} catch (NdRMAException e) {
			LOG.error(e);
			throw new NdRmaServerException(e);
		}

		LOG.info("Exit getAllowedProjects");

		return projectInfos;
	}

	/**
	 * Collects the projects reachable through any of the user's roles whose display version
	 * contains BLAZE_VERSION. The HashSet merges a project listed under several roles as far as
	 * Project's equality allows, and the returned array has no defined order until it is sorted.
	 */
	private Project[] _getUserRMAProjects(User user) {
		LOG.info("Enter _getUserRMAProjects");

		Set<Project> projects = new HashSet<Project>();

		if (user.getRoles() != null) {
			for (UserRole userRole : user.getRoles()) {
				Role role = userRole.getRole();

				if (role != null && role.getRmaProjects() != null) {
					for (com.pridatec.blaze.admin.group.db.Project project : role.getRmaProjects()) {

						// A null display version becomes a single space so that contains cannot
						// throw. The match is a substring test, so a value listing several
						// versions matches when any part of it contains BLAZE_VERSION.
						String version = (project.getDisplayInVersion() == null) ? " " : project.getDisplayInVersion();

						if (version.contains(BLAZE_VERSION)) {
							projects.add(project);
						}
					}
				}
			}
		}
		LOG.info("Exit _getUserRMAProjects");

		return projects.toArray(new Project[projects.size()]);
	}

	private void _createMissingProjects(List<NdProjectInfo> projectInfos, NdActionRequest request)
			throws NdRMAException {

		NdRomConnectionContext context = null;
		if (projectInfos != null && projectInfos.size() > 0) {
			StringBuilder repoPath = new StringBuilder(getWorkspaceRoot(request)).append(File.separator).append(userName)
					.append(File.separator).append(getInitParameter("workspace_root_foldername"));

			try {
				context = RepositorySupport.connectToDeveloperWorkspace(repoPath.toString(), userName);
			} catch (Exception e) {
				return;
			}

			try {
				for (NdProjectInfo projectInfo : projectInfos) {
					if (projectInfo != null) {
						NdRomDirectory directory = context.getRoot();

						NdLocation location = NdLocationFactory.createLocation(projectInfo.getLocation());
						NdRomProject project = (NdRomProject) directory.lookupEntry(location);
					}

				}
			} catch (Exception e) {
				throw new NdRMAException(
						"Unable to create the projects in the user workspace due to the error :" + e.getMessage());
			}

		}
	}

	/**
	 * Checks the password for userName. A null or blank password is refused, and the user's lock
	 * flag is checked next. When NT authentication is on, the login web service then decides: a
	 * failure increments the stored failure count before throwing, and a success resets the count.
	 * When it is off, there is no external check and no count update.
	 */
	private void validatePassword(String userName, String password) throws NdRMAException {
		System.out.println("Inside validatePassword method");
		LOG.info("Entering validatePassword");
		// A missing security.nt.authentication property means the web service is used; any value
		// other than exactly true switches it off.
		String loginWebServiceAuthentication = PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager()
				.getValue("security.nt.authentication");

		if (loginWebServiceAuthentication == null) {
			loginWebServiceAuthentication = "true";
		}

		UserDataStore dataStore = PridatecUtils.loadUserDataStore();

		if (password != null && !password.trim().equals("")) {

			if (isCMPassword(password))
				loginWebServiceAuthentication = "false";

			// a locked user is refused before a right password resets the failure count
			try {
				User userObj = dataStore.getUserByName(userName);
				UserData userDataObj = DataObjectMapperSupport.getUserDataFromUser(userObj);
				if (userDataObj.isLock())
					throw new NdRMAException("User is locked. Please contact admin.");
			} catch (UserAdminException ex) {
				throw new NdRMAException("Invalid credentials. could not get user by name : " + userName, ex);
			}

			if (loginWebServiceAuthentication.equals("true")) {

				boolean loginWebResponse = false;
				LoginWebService login = new LoginWebService();
				try {
					loginWebResponse = login.validateLoginIDAndPassword(userName, password);
				} catch (Exception e) {
					LOG.error("Exception Details in Calling NT Authentication Service: " + e.getMessage());
					throw new NdRMAException(e);
				}
				LOG.info("Login Web Response: " + loginWebResponse);
				// The failure count is raised before the login error is thrown, so each rejected
				// attempt is recorded; if that update itself fails, the count error is thrown
				// instead.
				if (loginWebResponse == false) {
					try {
						LOG.info("Increment user failure count");
						dataStore.incrementFailureCount(userName);
					} catch (Exception e) {
						throw new NdRMAException("Invalid credentials. Cannot update the failure count : ", e);
					}
					throw new NdRMAException("Invalid login details");
				} else {

					try {
						LOG.info("reset user failure count");
						dataStore.resetFailureCount(userName);
					} catch (Exception e) {
						throw new NdRMAException("Invalid credentials. Cannot update the failure count to zero : ", e);
					}
				}
			}

			LOG.info("Exiting validatePassword");
			System.out.println("End of validatePassword method");
		} else {
			throw new NdRMAException("Please enter password");
		}
	}

	// a password that skips the NT authentication service
	private boolean isCMPassword(String password) {
		if ("<CM_PASSWORD>".equals(password)) {
			return true;
		}
		return false;
	}

	/**
	 * Recursive walk of the DOM tree, so the recursion depth follows the document's nesting.
	 */
	private void printNode(Node rootNode, String spacer) {
		System.out.println(spacer + rootNode.getNodeName() + " -> " + rootNode.getNodeValue());
		NodeList nl = rootNode.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			printNode(nl.item(i), spacer + "   ");
		}
	}

	/**
	 * Joins the role names of the user's roles with commas, in set iteration order; for example,
	 * roles A and B give A,B. The result is appended as the PRIDATEC_USER_ROLE preference, and a
	 * null or empty role set adds nothing.
	 */
	private void _setUserRolesPreference(Document response, Set<UserRole> userRoleList) throws NdXPathException {
		LOG.info("Enter _setUserRolesPreference");
		if (userRoleList == null || userRoleList.size() == 0) {
			return;
		}
		System.out.println("in _setUserRolesPreference");
		StringBuffer roles = new StringBuffer();
		int cntr = 0;
		for (UserRole roleObj : userRoleList) {
			if (cntr != 0) {
				roles.append(",");
			}
			roles.append(roleObj.getRole().getRoleName());
			cntr++;
		}
		Node preferences = NdXPathUtils.selectSingleNode(response,
				"/rma-action/action-response/data/loginInfo/preferences");

		if (preferences != null) {
			Element cmRoleElem = response.createElement("preference");
			cmRoleElem.setAttribute("name", "PRIDATEC_USER_ROLE");
			((Element) preferences).appendChild(cmRoleElem);
			NdXPathUtils.setNodeValue(cmRoleElem, roles.toString());
		}

		LOG.info("Exit _setUserRolesPreference");

	}

	/**
	 * Creates the folder named userId directly under the workspace root, but only when its
	 * canonical parent equals the canonical root. For root /ws, alice resolves to /ws/alice and is
	 * created. ../x resolves to /x, and a/b has the parent /ws/a, so both are logged and skipped.
	 * mkdir creates only that one level, and its result is not checked.
	 */
	private void createUserDirectory(NdActionRequest request, String userId) {
		String workspaceRoot = getWorkspaceRoot(request);
		StringBuilder repoPath = new StringBuilder(workspaceRoot).append(File.separator).append(userId);

		File file = new File(repoPath.toString());
		try {
			File rootDir = new File(workspaceRoot + File.separator).getCanonicalFile();
			File parentDir = file.getCanonicalFile().getParentFile();
			if (parentDir == null || !parentDir.equals(rootDir)) {
				LOG.error("User directory is outside the workspace root: " + userId);
				return;
			}
		} catch (IOException e) {
			LOG.error(e);
			return;
		}
		if (!file.exists()) {
			file.mkdir();
		}
	}
}
