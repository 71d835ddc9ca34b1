/* Stand-in for the host API: lists the projects and switches the session to another one (stubs/, see README). */
package com.blazesoft.rmaserver.handlers;

import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaProject;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rma.NdRmaViewFactory;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.util.xml.NdXMLParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * "list_projects" answers &lt;project-list&gt;&lt;project name="..." current="true"&gt;location&lt;/project&gt;...;
 * any other action opens the project at the request parameter "project" in the action's view
 * (a new one when there is none) and answers &lt;project name="..." location="..."/&gt;.
 */
public class NdProjectSwitchHandler extends NdAbstractActionHandler {

	public static final String PROJECT_PARAMETER = "project";

	public Document execute(NdActionRequest request) throws NdRmaServerException {
		NdRmaSession session = getRmaSession(request);
		NdAction action = request.getAction();
		if (!isSessionValid(request, session)) {
			return action.getDocumentForResponse();
		}
		try {
			Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
			if ("list_projects".equals(action.getId())) {
				Element list = document.createElement("project-list");
				document.appendChild(list);
				NdRmaProject current = session.getProject();
				for (NdProjectInfo info : NdInitRepositoryHandler.listRepositoryProjects(session.getRepository())) {
					Element project = document.createElement("project");
					project.setAttribute("name", info.getName());
					if (current != null && current.getLocation().toString().equals(info.getLocation())) {
						project.setAttribute("current", "true");
					}
					project.setTextContent(info.getLocation());
					list.appendChild(project);
				}
			} else {
				String location = action.getRequestParameter(PROJECT_PARAMETER);
				if (location == null) {
					throw new NdRMAException("No project given");
				}
				NdRmaProject project = session.getRepository().openProject(NdLocationFactory.createLocation(location));
				session.setProject(project);
				NdRmaView view = action.getViewId() == null ? null : session.getView(action.getViewId());
				if (view == null) {
					view = NdRmaViewFactory.createView(session);
					session.openView(view);
					action.setViewId(view.getViewId());
				}
				view.setViewEntry(project);
				Element element = document.createElement("project");
				element.setAttribute("name", project.getDisplayName());
				element.setAttribute("location", project.getLocation().toString());
				document.appendChild(element);
			}
			action.setResponseData(document.getDocumentElement());
			action.setResponseStatus("success");
		} catch (NdRMAException e) {
			action.setResponseExceptions(new Exception[] { e });
		}
		return action.getDocumentForResponse();
	}
}
