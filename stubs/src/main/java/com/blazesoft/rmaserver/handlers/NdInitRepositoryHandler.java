/* Stand-in for the host API: the login action, which opens the user's repository and a project (stubs/, see README). */
package com.blazesoft.rmaserver.handlers;

import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.repository.file.NdFileRepositoryConnection;
import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaProject;
import com.blazesoft.rma.NdRmaRepository;
import com.blazesoft.rma.NdRmaRepositoryFactory;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rma.NdRmaViewFactory;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.template.repository.NdRomDirectory;
import com.blazesoft.template.repository.NdRomEntry;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.NdRomProject;
import com.blazesoft.util.xml.NdXMLParserFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Connects the session to the user's workspace folder
 * (&lt;workspace_root&gt;/&lt;user&gt;[/&lt;workspace_root_foldername&gt;], from the init parameters;
 * made from the repository "repository_folder" when it is missing or empty)
 * with the request parameters "user" and "password", opens the project named by "project" or the
 * first allowed one that exists, and answers
 * <pre>
 * &lt;loginInfo user="..." viewId="..."&gt;
 *   &lt;preferences/&gt;
 *   &lt;projects&gt;&lt;project name="..." location="..." type="..." current="true"/&gt;...&lt;/projects&gt;
 * &lt;/loginInfo&gt;
 * </pre>
 */
public class NdInitRepositoryHandler extends NdAbstractActionHandler {

	public static final String USER_PARAMETER = "user";
	public static final String PASSWORD_PARAMETER = "password";
	public static final String PROJECT_PARAMETER = "project";

	public Document execute(NdActionRequest request) throws NdRmaServerException {
		NdAction action = request.getAction();
		NdRmaSession session = getRmaSession(request);
		if (session == null) {
			throw new NdRmaServerException("No RMA session for the login");
		}
		try {
			String user = getRmaUserName(request);
			if (user != null) {
				NdFileRepositoryConnection connection = new NdFileRepositoryConnection();
				connection.setRepositoryFolder(getRepositoryFolder(request, user));
				connection.setUser(user);
				connection.setPassword(getRmaPassword(request));
				session.setRepository(NdRmaRepositoryFactory.connectToRepository(connection));
			}
			if (session.getRepository() == null) {
				throw new NdRMAException("Please provide user information");
			}
			List<?> projects = getAllowedProjects(request);
			NdRmaProject project = openProject(session.getRepository(), projects,
					action.getRequestParameter(PROJECT_PARAMETER));
			session.setProject(project);

			Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
			Element loginInfo = document.createElement("loginInfo");
			document.appendChild(loginInfo);
			loginInfo.setAttribute("user", session.getRepository().getRepositoryConnection().getUser());
			if (project != null) {
				NdRmaView view = NdRmaViewFactory.createView(session);
				view.setViewEntry(project);
				session.openView(view);
				action.setViewId(view.getViewId());
				loginInfo.setAttribute("viewId", view.getViewId());
			}
			loginInfo.appendChild(document.createElement("preferences"));
			Element projectList = document.createElement("projects");
			loginInfo.appendChild(projectList);
			for (Object item : projects) {
				NdProjectInfo info = (NdProjectInfo) item;
				Element element = document.createElement("project");
				element.setAttribute("name", info.getName());
				element.setAttribute("location", info.getLocation());
				element.setAttribute("type", info.getType());
				if (project != null && project.getLocation().toString().equals(info.getLocation())) {
					element.setAttribute("current", "true");
				}
				projectList.appendChild(element);
			}
			action.setResponseData(loginInfo);
			action.setResponseStatus("success");
		} catch (NdRMAException e) {
			action.setResponseExceptions(new Exception[] { e });
		}
		return action.getDocumentForResponse();
	}

	/**
	 * @return the projects the user may open: by default every project of the repository
	 */
	protected List getAllowedProjects(NdActionRequest request) throws NdRmaServerException {
		try {
			return listRepositoryProjects(getRmaSession(request).getRepository());
		} catch (NdRMAException e) {
			throw new NdRmaServerException(e);
		}
	}

	public String getRmaUserName(NdActionRequest request) {
		return request.getAction().getRequestParameter(USER_PARAMETER);
	}

	public String getRmaPassword(NdActionRequest request) {
		return request.getAction().getRequestParameter(PASSWORD_PARAMETER);
	}

	/**
	 * @return the folder holding the users' workspaces (init parameter "workspace_root")
	 */
	public String getWorkspaceRoot(NdActionRequest request) {
		return getInitParameter("workspace_root");
	}

	protected String getRepositoryFolder(NdActionRequest request, String user) throws NdRMAException {
		String root = getWorkspaceRoot(request);
		if (root == null) {
			throw new NdRMAException("The workspace root is not configured");
		}
		StringBuilder folder = new StringBuilder(root).append(File.separator).append(user);
		String folderName = getInitParameter("workspace_root_foldername");
		if (folderName != null) {
			folder.append(File.separator).append(folderName);
		}
		createWorkspace(new File(folder.toString()));
		return folder.toString();
	}

	/**
	 * Makes the user's workspace from the repository (init parameter "repository_folder") when
	 * the workspace folder is missing or empty.
	 */
	private void createWorkspace(File workspace) throws NdRMAException {
		String repository = getInitParameter("repository_folder");
		String[] names = workspace.list();
		if (repository == null || (names != null && names.length > 0)) {
			return;
		}
		try {
			NdFileRepository.createWorkspace(new File(repository), workspace);
		} catch (IOException e) {
			throw new NdRMAException("Unable to create the workspace " + workspace, e);
		}
	}

	/**
	 * @return the requested project, which must be allowed, else the first allowed project that
	 *         exists, else null
	 */
	private static NdRmaProject openProject(NdRmaRepository repository, List<?> projects, String requested)
			throws NdRMAException {
		for (Object item : projects) {
			NdProjectInfo info = (NdProjectInfo) item;
			if (requested != null) {
				if (requested.equals(info.getLocation())) {
					return repository.openProject(NdLocationFactory.createLocation(requested));
				}
				continue;
			}
			try {
				return repository.openProject(NdLocationFactory.createLocation(info.getLocation()));
			} catch (NdRMAException e) {
				// not in this workspace: try the next one
			}
		}
		if (requested != null) {
			throw new NdRMAException("The project " + requested + " is not allowed");
		}
		return null;
	}

	/**
	 * @return every project item of the repository, as type "RMA"
	 */
	static List<NdProjectInfo> listRepositoryProjects(NdRmaRepository repository) throws NdRMAException {
		List<NdProjectInfo> projects = new ArrayList<NdProjectInfo>();
		try {
			collectProjects(repository.getConnectionContext().getRoot(), projects);
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
		return projects;
	}

	private static void collectProjects(NdRomDirectory directory, List<NdProjectInfo> projects) throws NdRomException {
		for (NdRomEntry entry : directory.getEntries()) {
			if (entry instanceof NdRomDirectory) {
				collectProjects((NdRomDirectory) entry, projects);
			} else if (entry instanceof NdRomProject) {
				projects.add(new NdProjectInfo(entry.getDisplayName(), entry.getLocation().toString(), "RMA", null));
			}
		}
	}
}
