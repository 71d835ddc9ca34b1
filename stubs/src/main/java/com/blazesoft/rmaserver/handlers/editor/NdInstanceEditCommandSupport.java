/* Stand-in for the host API: the versioning and list commands of the instance editor (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.editor;

import com.blazesoft.repository.base.NdRepositoryVersionResultSet;
import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaEditableFile;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaInstance;
import com.blazesoft.rma.NdRmaInternalProject;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.template.engine.NdInstantiation;
import com.blazesoft.template.introspector.NdAbstractInstanceListNode;
import com.blazesoft.template.introspector.NdAbstractInstanceNode;
import com.blazesoft.template.introspector.NdInstanceElementNode;
import com.blazesoft.template.repository.NdPromProject;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.security.NdPromDirectoryItemAddAuthorizationRequest;
import com.blazesoft.util.xml.NdXMLParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Each command acts on the entry of the action's view and answers whether it was handled.
 */
public class NdInstanceEditCommandSupport {

	private final NdInstanceEditorUtils editorUtils;

	public NdInstanceEditCommandSupport(NdInstanceEditorUtils editorUtils) {
		this.editorUtils = editorUtils;
	}

	protected NdInstanceEditorUtils getEditorUtils() {
		return editorUtils;
	}

	protected boolean checkOutInstance(NdRmaSession session, NdAction action) throws NdRMAException, NdRmaServerException {
		editorUtils.getRmaEntry(session, action).getVersioningOperations().checkOut();
		return true;
	}

	protected boolean cancelInstanceCheckOut(NdRmaSession session, NdAction action) throws NdRMAException, NdRmaServerException {
		editorUtils.getRmaEntry(session, action).getVersioningOperations().cancelCheckOut();
		return true;
	}

	/**
	 * The comment comes from the request parameter "CommentParam".
	 */
	protected boolean checkInInstance(NdRmaSession session, NdAction action) throws NdRMAException, NdRmaServerException {
		editorUtils.getRmaEntry(session, action).getVersioningOperations()
				.checkIn(action.getRequestParameter("CommentParam"));
		return true;
	}

	/**
	 * Inserts a new item before the item "TargetInstancePathParam" of the list
	 * "InstanceNodePathParam" of the view's instance file, which the user must have checked out or
	 * created, and saves the file. The new item has the target's structure without its values.
	 * When the target is stored in a file of its own, so is the new item: a new file beside the
	 * target's, named after the view's file and the new item's uid, which names the instance and
	 * the node it belongs to.
	 */
	protected boolean addListItemBefore(NdRmaSession session, NdAction action) throws NdRMAException, NdRmaServerException {
		NdRmaEntry entry = editorUtils.getRmaEntry(session, action);
		editorUtils.assertTipEntry(entry);
		NdRmaEditableFile file = NdRmaSessionSupport.getEntryAsEditableFile(entry);
		if (!editorUtils.hasVersioningLock(entry, action) && file.getVersioningInfo().getVersioningStatusInfo()
				.getVersionResultSet().getVersionStatus() != NdRepositoryVersionResultSet.ADDED) {
			throw new NdRMAException(entry.getLocation() + " is not checked out");
		}
		NdRmaInstance instance = file.getInstance();
		NdInstanceElementNode list = editorUtils.getInstanceElementNode(instance, action);
		NdInstanceElementNode target = editorUtils.getTargetInstanceElementNode(instance, action);
		if (!(list instanceof NdAbstractInstanceListNode)
				|| !list.getInstantiationElement().equals(target.getInstantiationElement().getParent())) {
			throw new NdRMAException("The target is not an item of the list");
		}
		Element targetXml = target.getInstantiationElement().getXmlElement();
		Element item = (Element) targetXml.cloneNode(true);
		clearValues(item);
		targetXml.getParentNode().insertBefore(item, targetXml);
		new NdInstantiation(targetXml.getOwnerDocument().getDocumentElement());
		try {
			NdRmaEditableFile targetFile = ((NdAbstractInstanceNode) target).getInstanceStoredSeparatelyFile();
			if (targetFile != null) {
				String targetPath = target.getInstantiationElement().getUidPath();
				NdLocation location = targetFile.getLocation().getParent().append(
						entry.getLocation().getName() + "_" + item.getAttribute("uid"));
				Document content = NdXMLParserFactory.getNewInstanceDOMDocument();
				Element root = (Element) content.importNode(targetFile.getInstance().getInstantiation().getXmlElement(), true);
				content.appendChild(root);
				clearValues(root);
				root.setAttribute("rootInstance", entry.getLocation().toString());
				root.setAttribute("subInstancePath", targetPath.substring(0, targetPath.lastIndexOf('/') + 1)
						+ item.getAttribute("uid"));
				String section = editorUtils.getParameter(NdInstanceEditorUtils.SECTION_NAME_PARAM, action);
				if (section != null) {
					root.setAttribute("subInstanceSection", section);
				} else {
					root.removeAttribute("subInstanceSection");
				}
				NdPromProject project = ((NdRmaInternalProject) entry.getRmaProject()).getInternalPromProject();
				NdFileRepository repository = project.getRomConnectionContext().getFileRepository();
				repository.checkPromAuthorization(new NdPromDirectoryItemAddAuthorizationRequest(
						project.lookupEntryByAbsoluteLocation(location.getParent()), true));
				repository.createItem(location, content);
				item.setAttribute("source", location.toString());
			}
			file.save();
		} catch (NdRomException e) {
			item.getParentNode().removeChild(item);
			throw new NdRMAException(e.getMessage(), e);
		} catch (NdRMAException e) {
			item.getParentNode().removeChild(item);
			throw e;
		}
		return true;
	}

	/**
	 * Drops the uids and the values of an element and the nodes below it.
	 */
	private static void clearValues(Element element) {
		element.removeAttribute("uid");
		if ("value".equals(element.getTagName())) {
			element.removeAttribute("value");
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && !"arg".equals(((Element) child).getTagName())) {
				clearValues((Element) child);
			}
		}
	}
}
