/* Stand-in for the host API: builds the introspection document of a view's instance (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.editor;

import com.blazesoft.repository.base.NdRepositoryEntryLockInfo;
import com.blazesoft.repository.base.NdRepositoryVersionResultSet;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaComparisonQueryResult;
import com.blazesoft.rma.NdRmaEditableFile;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.rma.NdRmaVersioningStatusInfo;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.template.engine.NdInstantiationElement;
import com.blazesoft.util.xml.NdXMLParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The instance is the file at instancePath in the session's project, else the entry of the view;
 * it is shown at the given version (null, "WorkingCopy" or "LocalVersion": the working file), from
 * the node at subInstancePath (else the view's node), as
 * <pre>
 * &lt;introspectionObj viewId="..." instancePath="..." [versionId="..."] [target="..."]&gt;
 *   &lt;repositoryInfo location="..." currentVersionId="..." workingVersionId="..." versionStatus="0..3"
 *     checkedOutUserId="..." itemIsCheckedOutByThisUser="..." itemIsCheckedOutByOtherUser="..."
 *     itemIsNotCheckedOut="..." itemIsLocallyCreatedByThisUser="..." approvalRequested="false"
 *     isSubInstStoredSeparately="..." [rootInstancePath="..." subInstancePath="..." subInstanceSectionName="..."]/&gt;
 *   &lt;editObj isEditable="..." name="..."&gt;
 *     &lt;instance|list|value name="..." uidPath="..." [value="..."] [source="..."] [different="true"]&gt;...
 *   &lt;/editObj&gt;
 * &lt;/introspectionObj&gt;
 * </pre>
 * The instance is editable when it is the working file, neither the view nor the support is
 * read-only, and the user checked it out or created it. "different" marks the nodes the comparison
 * result names.
 */
public class NdXmlIntrospectionSupport {

	private final NdRmaSession session;
	private final String viewId;
	private final String instancePath;
	private final String instanceVersionId;
	private final String subInstancePath;
	private final String subInstanceVersionId;
	private final boolean readOnly;
	private final String targetId;
	private final NdRmaComparisonQueryResult comparisonQueryResult;

	NdXmlIntrospectionSupport(NdRmaSession session, String viewId, String instancePath, String instanceVersionId,
			String subInstancePath, String subInstanceVersionId, boolean readOnly, String targetId,
			NdRmaComparisonQueryResult comparisonQueryResult) {
		this.session = session;
		this.viewId = viewId;
		this.instancePath = instancePath;
		this.instanceVersionId = instanceVersionId;
		this.subInstancePath = subInstancePath;
		this.subInstanceVersionId = subInstanceVersionId;
		this.readOnly = readOnly;
		this.targetId = targetId;
		this.comparisonQueryResult = comparisonQueryResult;
	}

	/**
	 * @return the introspection document: /introspectionObj with repositoryInfo and editObj
	 */
	public Document generateIntrospectionXML() throws NdRmaServerException {
		try {
			NdRmaView view = viewId == null ? null : session.getView(viewId);
			NdRmaEntry entry = instancePath != null ? NdRmaSessionSupport.getEntryByPath(session, instancePath)
					: view == null ? null : view.getViewEntry();
			if (!(entry instanceof NdRmaEditableFile)) {
				throw new NdRmaServerException("No instance file to show for " + (instancePath != null ? instancePath
						: "the view " + viewId));
			}
			NdRmaEditableFile file = fileAtVersion(entry, instanceVersionId != null ? instanceVersionId
					: subInstanceVersionId);
			String section = instancePath == null ? view.getViewInstanceSectionName() : null;
			String nodePath = subInstancePath != null ? subInstancePath : instancePath == null ? view.getViewNodePath() : null;
			NdInstantiationElement top = file.getInstance().lookupInstanceElementNode(section, nodePath, true)
					.getInstantiationElement();

			Document document = NdXMLParserFactory.getNewInstanceDOMDocument();
			Element root = document.createElement("introspectionObj");
			document.appendChild(root);
			if (viewId != null) {
				root.setAttribute("viewId", viewId);
			}
			root.setAttribute("instancePath", entry.getLocation().toString());
			if (file.getVersionId() != null) {
				root.setAttribute("versionId", file.getVersionId());
			}
			if (targetId != null) {
				root.setAttribute("target", targetId);
			}
			boolean mayEdit = repositoryInfo(root, (NdRmaEditableFile) entry);
			Element editObj = document.createElement("editObj");
			editObj.setAttribute("isEditable", String.valueOf(mayEdit && !readOnly && file.getVersionId() == null
					&& (view == null || !view.getViewProperties().isReadOnly())));
			editObj.setAttribute("name", top.getDisplayName());
			root.appendChild(editObj);
			for (NdInstantiationElement child : top.getElements()) {
				editObj.appendChild(node(document, child));
			}
			return document;
		} catch (NdRMAException e) {
			throw new NdRmaServerException(e.getMessage(), e);
		}
	}

	/**
	 * @return true when the user checked the working file out or created it
	 */
	private boolean repositoryInfo(Element root, NdRmaEditableFile tip) throws NdRMAException {
		NdRmaVersioningStatusInfo status = tip.getVersioningInfo().getVersioningStatusInfo();
		NdRepositoryEntryLockInfo lock = status.getLockInfo();
		NdRepositoryVersionResultSet version = status.getVersionResultSet();
		boolean byThisUser = lock.getLockStatus() == NdRepositoryEntryLockInfo.LOCKED_BY_THIS_USER;
		boolean added = version.getVersionStatus() == NdRepositoryVersionResultSet.ADDED;
		Element info = root.getOwnerDocument().createElement("repositoryInfo");
		info.setAttribute("location", tip.getLocation().toString());
		info.setAttribute("currentVersionId", text(version.getCurrentVersionId()));
		info.setAttribute("workingVersionId", text(version.getWorkingVersionId()));
		info.setAttribute("versionStatus", String.valueOf(version.getVersionStatus()));
		info.setAttribute("checkedOutUserId", text(lock.getLockOwner()));
		info.setAttribute("itemIsCheckedOutByThisUser", String.valueOf(byThisUser));
		info.setAttribute("itemIsCheckedOutByOtherUser",
				String.valueOf(lock.getLockStatus() == NdRepositoryEntryLockInfo.LOCKED_BY_OTHER_USER));
		info.setAttribute("itemIsNotCheckedOut", String.valueOf(lock.getLockStatus() == NdRepositoryEntryLockInfo.NOT_LOCKED));
		info.setAttribute("itemIsLocallyCreatedByThisUser", String.valueOf(added));
		info.setAttribute("approvalRequested", "false");
		info.setAttribute("isSubInstStoredSeparately", String.valueOf(tip.isStoredSeparately()));
		if (tip.isStoredSeparately()) {
			info.setAttribute("rootInstancePath", tip.getRootInstanceFile().getLocation().toString());
			info.setAttribute("subInstancePath", text(tip.getSubInstancePath()));
			info.setAttribute("subInstanceSectionName", text(tip.getSubInstanceSectionName()));
		}
		root.appendChild(info);
		return byThisUser || added;
	}

	private Element node(Document document, NdInstantiationElement element) {
		Element xml = element.getXmlElement();
		Element node = document.createElement(xml.getTagName());
		node.setAttribute("name", element.getDisplayName());
		node.setAttribute("uidPath", element.getUidPath());
		if (xml.hasAttribute("value")) {
			node.setAttribute("value", xml.getAttribute("value"));
		}
		if (element.getSourceInfo() != null) {
			node.setAttribute("source", element.getSourceInfo().getLocation().toString());
		}
		if (comparisonQueryResult != null && comparisonQueryResult.isDifferent(element.getUidPath())) {
			node.setAttribute("different", "true");
		}
		for (NdInstantiationElement child : element.getElements()) {
			node.appendChild(node(document, child));
		}
		return node;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	/**
	 * @return the working file for null, "WorkingCopy" or "LocalVersion", else the file as it was
	 *         checked in as that version
	 */
	static NdRmaEditableFile fileAtVersion(NdRmaEntry entry, String versionId) throws NdRMAException {
		NdRmaEditableFile file = NdRmaSessionSupport.getEntryAsEditableFile(entry);
		if (versionId == null || NdInstanceEditorUtils.WORKING_COPY.equals(versionId)
				|| NdInstanceEditorUtils.LOCAL_VERSION.equals(versionId)) {
			return file;
		}
		return file.getVersionEntry(versionId);
	}
}
