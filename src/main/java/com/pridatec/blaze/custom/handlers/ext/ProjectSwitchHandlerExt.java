/*
 * Handles project switching: it answers list_projects itself and passes all other actions to the
 * parent handler. For list_projects it takes the user from the session. It picks every RMA project
 * for BLAZE_VERSION for SUPERADMIN, or the projects of the user's roles otherwise. It returns them
 * as a project-list element with the current view's project marked. Unlike the login handler's
 * project list, this one is not sorted and has no fallback when it is empty.
 */
package com.pridatec.blaze.custom.handlers.ext;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaProject;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAbstractActionHandler;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.NdActionRequest;
import com.blazesoft.rmaserver.handlers.NdProjectSwitchHandler;
import com.blazesoft.rmaserver.util.NdXPathUtils;
import com.blazesoft.util.xml.NdXMLParserFactory;
import com.blazesoft.util.xpath.NdXPathException;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.common.AdminConstants;
import com.pridatec.blaze.admin.group.GroupAdminException;
import com.pridatec.blaze.admin.group.GroupDataStore;
import com.pridatec.blaze.admin.group.db.Project;
import com.pridatec.blaze.admin.group.db.Role;
import com.pridatec.blaze.admin.user.db.User;
import com.pridatec.blaze.admin.user.db.UserRole;
import com.pridatec.blaze.change.domain.ChangeRole;
import com.pridatec.blaze.change.domain.ChangeUser;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProjectSwitchHandlerExt extends NdProjectSwitchHandler implements AdminConstants {

	private static Logger LOG = Logger.getLogger(ProjectSwitchHandlerExt.class);
	/**
	 * Reloaded on each list_projects request.
	 */
	GroupDataStore groupStore;

	@Override
	public Document execute(NdActionRequest request) throws NdRmaServerException {

		LOG.info("Enter execute");

		NdRmaSession session = NdAbstractActionHandler.getRmaSession(request);
		NdAction action = request.getAction();

		Document response = null;

		// An invalid session returns the action's default response document without any further
		// work.
		if (!isSessionValid(request, session)) {
			return action.getDocumentForResponse();
		}

		if (action.getId().equals("list_projects")) {
			Project[] projects = null;
			try {
				groupStore = PridatecUtils.loadGroupDataStore();
			} catch (NdRMAException e) {
				throw new NdRmaServerException(e);
			}

			// The current project is read from the view named in the action and later compared
			// with each project path in _constructElement.
			String viewId = action.getViewId();
			NdRmaView view = session.getView(viewId);
			NdRmaProject currProject = (NdRmaProject) view.getViewEntry();
			ChangeUser user = null;

			try {

				user = PridatecUtils.getChangeUserFromSession(session);
				if (user.getCmRole() == ChangeRole.SUPERADMIN) {
					projects = groupStore.getAllRMAProjects(BLAZE_VERSION);
				} else {
					projects = _getUserRMAProjects(user.getInternalUser());
				}
				// The response data is the project-list element, and the status is success.
				action.setResponseData(_constructElement(projects, currProject));
				action.setResponseStatus("success");
				response = action.getDocumentForResponse();
			} catch (GroupAdminException e) {
				LOG.error(e);
				throw new NdRmaServerException(e);
			} catch (NdXPathException e) {
				LOG.error(e);
				throw new NdRmaServerException(e);
			} catch (NdRMAException e) {
				LOG.error(e);
				throw new NdRmaServerException(e);
			}

		} else {
			response = super.execute(request);
		}

		LOG.info("Exit execute");
		return response;

	}

	/**
	 * Builds a new DOM document whose root is project-list, with one project child per non-null
	 * project. Each child has a name attribute and the project path as its text, plus current=true
	 * where the current project's location string equals that path. If projects or currProject is
	 * null, the list is empty.
	 */
	private Element _constructElement(Project[] projects, NdRmaProject currProject)
			throws NdXPathException, NdRMAException {
		LOG.info("Enter _constructElement");
		Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element element = document.createElement("project-list");
		document.appendChild(element);

		if ((projects != null) && (currProject != null)) {
			for (Project project : projects) {
				if (project != null) {
					Element projectElem = document.createElement("project");
					projectElem.setAttribute("name", project.getProjName());

					if (currProject.getLocation().toString().equals(project.getProjPath())) {
						projectElem.setAttribute("current", "true");
					}
					document.getDocumentElement().appendChild(projectElem);
					NdXPathUtils.setNodeValue(projectElem, project.getProjPath());
				}
			}
		}
		LOG.info("Exit _constructElement");
		return document.getDocumentElement();
	}

	/**
	 * Uses the same selection as the login handler: projects of the user's roles whose display
	 * version contains BLAZE_VERSION, with a null version read as a single space. The HashSet
	 * yields an array in no particular order.
	 */
	private Project[] _getUserRMAProjects(User user) {
		LOG.info("Enter _getUserRMAProjects");
		Set<Project> projects = new HashSet<Project>();

		if (user.getRoles() != null) {
			for (UserRole userRole : user.getRoles()) {
				Role role = userRole.getRole();

				if (role != null && role.getRmaProjects() != null) {
					for (com.pridatec.blaze.admin.group.db.Project project : role.getRmaProjects()) {

						String version = (project.getDisplayInVersion() == null) ? " "
								: project.getDisplayInVersion();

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
}
