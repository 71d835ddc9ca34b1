/*
 * Serves the three actions of a tree-grid project selector: building the root row, listing the
 * children of a repository location with per-group access and RMA flags, and saving changes to
 * those flags. On every request, execute reads the role parameter and loads the group data store
 * into instance fields. The private lookup helpers read those fields, so they only work after
 * execute has set them. A child listing goes from the repository lookup through
 * _processEntryInfos, which sets each entry's flags, to _constructChildElements, which renders the
 * rows XML.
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
import com.pridatec.blaze.admin.group.GroupAdminException;
import com.pridatec.blaze.admin.group.GroupDataStore;
import com.pridatec.blaze.admin.group.ProjectEntryInfo;
import com.pridatec.blaze.admin.group.db.Project;
import com.pridatec.blaze.admin.group.db.ProjectType;
import com.pridatec.blaze.admin.group.explorer.RepositoryExplorerSupport;
import com.pridatec.blaze.admin.security.PermissionAdminException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GroupProjectsHandler extends NdAbstractActionHandler implements
		NdActionConfigurationConstants, AdminConstants {

	private static Logger LOG = Logger.getLogger(GroupProjectsHandler.class);

	/**
	 * Group whose project access is listed and changed; set from the request's role parameter on
	 * every call, and null when the parameter is absent.
	 */
	String role = null;

	/**
	 * Reloaded at the start of each execute; _getGroupProjectDetails and _getProjectDetails depend
	 * on it being set first.
	 */
	GroupDataStore grpStore = null;

	@Override
	public Document execute(NdActionRequest request)
			throws NdRmaServerException {

		LOG.info("Enter execute");

		NdRmaSession session = NdAbstractActionHandler.getRmaSession(request);
		NdAction action = request.getAction();

		// An invalid session gets the response document back with no status set and no action run.
		if (!isSessionValid(request, session)) {
			return action.getDocumentForResponse();
		}

		try {
			role = action.getRequestParameter("role");
			grpStore = PridatecUtils.loadGroupDataStore();

			// Action ids are compared case-insensitively; an id matching none of the three
			// branches still falls through to a success status.
			if ("project-selector-init".equalsIgnoreCase(action.getId())) {
				Element element = _constructElement();
				action.setResponseData(element);

			} else if ("project-selector-nav".equalsIgnoreCase(action.getId())) {
				// The cast requires the session's project to be an internal project; if it is not,
				// the ClassCastException reaches the catch below and is returned as a response
				// exception.
				NdRmaProject rmaProject = session.getProject();
				NdPromProject project = ((NdRmaInternalProject) rmaProject)
						.getInternalPromProject();
				NdRomSchemaManager schemaManager = project
						.getRomConnectionContext().getSchemaManager();
				NdRomDirectory rootDir = project.getRomConnectionContext()
						.getRoot();
				// repo-entry-loc names the folder being expanded; the returned rows element
				// carries this same location as its parent attribute.
				String loc = action.getRequestParameter("repo-entry-loc");
				NdRomEntry entry = rootDir
						.lookupEntry(NdLocationFactory.createLocation(loc));

				EntryInfo[] entriesInfo = RepositoryExplorerSupport
						.getProjectEntryInfos(entry, schemaManager);
				ProjectEntryInfo[] projectEntryInfo = _processEntryInfos(entriesInfo);
				Element element = _constructChildElements(projectEntryInfo, loc);
				action.setResponseData(element);

			} else if ("project-selector-update".equalsIgnoreCase(action
					.getId())) {
				String loc = action.getRequestParameter("repo-entry-loc");
				String value = action.getRequestParameter("value");
				String column = action.getRequestParameter("column");
				String projName = action.getRequestParameter("projName");
				// Column RMA sets the project's stored type, and any other column adds the project
				// to or removes it from the role's group. Value "1" means checked; anything else,
				// including null, means unchecked. For example, column RMA with value "0" stores
				// type IDE.
				if ("RMA".equalsIgnoreCase(column)) {

					Project project = new Project(projName, loc);
					if ("1".equals(value)) {
						project.setProjType(ProjectType.RMA);
					} else {
						project.setProjType(ProjectType.IDE);
					}
					grpStore.updateProjectType(project);
				} else {
					Project project = new Project(projName, loc);
					if ("1".equals(value)) {
						grpStore.addProjectToGroup(role, project);
					} else {
						grpStore.removeProjectFromGroup(role, project);
					}
				}
			}
			// Reached only when no step threw; on failure the catch returns the exception in the
			// response instead of a status.
			action.setResponseStatus("success");
		} catch (Exception e) {
			LOG.error(e);
			action.setResponseExceptions(new Exception[] { e });
		}

		LOG.info("Exit execute");

		return action.getDocumentForResponse();
	}

	/**
	 * Builds a one-row grid holding the root folder with id "/". The row is marked as having
	 * children that are not yet loaded, and its access and RMA cells are empty and read-only.
	 */
	private Element _constructElement() throws NdXPathException,
			NdRMAException, PermissionAdminException {
		LOG.info("Enter _constructElement");
		Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
		String access = "";
		String rma = "";
		Element rowsElement = document.createElement("rows");
		document.appendChild(rowsElement);
		Element rowElement = document.createElement("row");
		rowElement.setAttribute("id", "/");
		rowElement.setAttribute("xmlkids", "1");
		rowElement.setAttribute("isloaded", "false");
		Element cellAccess = document.createElement("cell");
		cellAccess.setAttribute("type", "ro");
		NdXPathUtils.setNodeValue(cellAccess, access);

		Element cellRMA = document.createElement("cell");
		cellRMA.setAttribute("type", "ro");
		NdXPathUtils.setNodeValue(cellRMA, rma);

		Element cellName = document.createElement("cell");
		cellName.setAttribute("image",
				"../../../../../../rma/images/folder.gif");
		NdXPathUtils.setNodeValue(cellName, "  Root");
		rowElement.appendChild(cellAccess);
		rowElement.appendChild(cellRMA);
		rowElement.appendChild(cellName);
		rowsElement.appendChild(rowElement);
		LOG.info("Exit _constructElement");
		return document.getDocumentElement();
	}

	/**
	 * Turns each entry into a row with three cells in the order access, RMA, name; the row ids
	 * carry the entries' location strings.
	 */
	private Element _constructChildElements(ProjectEntryInfo[] entriesInfo,
			String parentLoc) throws NdXPathException, NdRMAException,
			NdRomException {

		LOG.info("Enter _constructChildElements");
		Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
		Element rowsElement = document.createElement("rows");
		rowsElement.setAttribute("parent", parentLoc);
		document.appendChild(rowsElement);
		for (ProjectEntryInfo projEntryInfo : entriesInfo) {
			Element rowElement = document.createElement("row");
			rowElement.setAttribute("id", projEntryInfo.fileLocationAsString);
			// Rows without children omit xmlkids rather than setting it to 0.
			if (Boolean.valueOf(projEntryInfo.hasChildren)) {
				rowElement.setAttribute("xmlkids", "1");
			}
			rowElement.setAttribute("isloaded", "false");
			Element cellAccess = document.createElement("cell");

			// Entries of type 1000 get their flags blanked and both cells made read-only; the
			// blanking writes into the passed ProjectEntryInfo itself.
			if (projEntryInfo.type == 1000) {
				projEntryInfo.isAllowed = "";
				cellAccess.setAttribute("type", "ro");
			}
			NdXPathUtils.setNodeValue(cellAccess, projEntryInfo.isAllowed);

			Element cellRMA = document.createElement("cell");
			if (projEntryInfo.type == 1000) {
				projEntryInfo.isRMA = "";
				cellRMA.setAttribute("type", "ro");
			}
			NdXPathUtils.setNodeValue(cellRMA, projEntryInfo.isRMA);

			Element cellName = document.createElement("cell");
			cellName.setAttribute("image", projEntryInfo.imagePath);
			// Two leading spaces pad the display name, matching the root row's "  Root".
			NdXPathUtils.setNodeValue(cellName, "  " + projEntryInfo.name);

			rowElement.appendChild(cellAccess);
			rowElement.appendChild(cellRMA);
			rowElement.appendChild(cellName);
			rowsElement.appendChild(rowElement);

		}

		LOG.info("Exit _constructChildElements");
		return document.getDocumentElement();
	}

	/**
	 * A non-null result means the project at this path belongs to the current role's group.
	 */
	private Project _getGroupProjectDetails(String projPath)
			throws GroupAdminException {
		LOG.info("Enter _getGroupProjectDetails");
		Project proj = grpStore.getProjectByGroupAndPath(role, projPath);
		LOG.info("Exit _getGroupProjectDetails");
		return proj;
	}

	/**
	 * Looks up the project without regard to group; the caller uses only its stored project type.
	 */
	private Project _getProjectDetails(String projPath)
			throws GroupAdminException {
		LOG.info("Enter _getProjectDetails");
		Project proj = grpStore.getProjectByPath(projPath);
		LOG.info("Exit _getProjectDetails");
		return proj;
	}

	/**
	 * Produces one ProjectEntryInfo per entry, in the same order, with isAllowed and isRMA set to
	 * "1" or "0". Each entry costs two store lookups. For example, a path in the role's group
	 * whose stored type is IDE gets access "1" and rma "0", and a path never stored gets "0" and
	 * "0".
	 */
	private ProjectEntryInfo[] _processEntryInfos(EntryInfo[] entryInfos)
			throws GroupAdminException {
		LOG.info("Enter _processEntryInfos");
		ProjectEntryInfo[] projInfos = new ProjectEntryInfo[entryInfos.length];
		Project proj = null;
		String access = null;
		String rma = null;
		int index = 0;
		for (EntryInfo info : entryInfos) {
			ProjectEntryInfo projInfo = new ProjectEntryInfo(info);
			// Reset for each entry so one entry's flags never carry over to the next.
			access = "0";
			rma = "0";
			proj = _getGroupProjectDetails(info.fileLocationAsString);
			if (proj != null)
				access = "1";
			proj = _getProjectDetails(info.fileLocationAsString);
			if (proj != null && proj.getProjType() == ProjectType.RMA)
				rma = "1";

			projInfo.isAllowed = access;
			projInfo.isRMA = rma;
			projInfos[index] = projInfo;
			index++;
		}

		LOG.info("Exit _processEntryInfos");
		return projInfos;
	}
}
