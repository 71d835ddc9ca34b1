/* Stand-in for the host API: compares two versions of an instance (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.editor;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaComparisonQueryResult;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.template.engine.NdInstantiationElement;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NdXmlComparisonQueryResultSupport {

	private final NdRmaSession session;
	private final String viewId;

	NdXmlComparisonQueryResultSupport(NdRmaSession session, String viewId) {
		this.session = session;
		this.viewId = viewId;
	}

	/**
	 * Compares two versions of an instance (or of a node of it), writing the differences into
	 * queryResult and each side into target1 and target2. The instance is the file at instancePath
	 * in the session's project (else the view's entry); a version id is one of
	 * NdXmlIntrospectionSupport's. Nodes are matched by uid path. The query result is
	 * &lt;comparisonResult instancePath versionId1 versionId2&gt;&lt;difference id kind uidPath
	 * name [value1] [value2]/&gt;...&lt;/comparisonResult&gt;; each target gets a copy of that
	 * side's XML.
	 */
	public NdRmaComparisonQueryResult compareHistoryVersion(String instancePath, String subInstancePath,
			String subInstanceSectionName, String versionId1, String versionId2, Document queryResult,
			Document target1, Document target2) throws NdRmaServerException {
		try {
			NdRmaView view = session.getView(viewId);
			NdRmaEntry entry = instancePath != null && instancePath.length() > 0
					? NdRmaSessionSupport.getEntryByPath(session, instancePath)
					: view == null ? null : view.getViewEntry();
			if (entry == null) {
				throw new NdRmaServerException("No instance file to compare at " + instancePath);
			}
			NdInstantiationElement side1 = side(entry, versionId1, subInstanceSectionName, subInstancePath);
			NdInstantiationElement side2 = side(entry, versionId2, subInstanceSectionName, subInstancePath);
			NdRmaComparisonQueryResult result = new NdRmaComparisonQueryResult(entry.getLocation().toString());
			Map<String, NdInstantiationElement> nodes1 = nodes(side1, new LinkedHashMap<String, NdInstantiationElement>());
			Map<String, NdInstantiationElement> nodes2 = nodes(side2, new LinkedHashMap<String, NdInstantiationElement>());
			for (Map.Entry<String, NdInstantiationElement> node : nodes1.entrySet()) {
				NdInstantiationElement other = nodes2.get(node.getKey());
				if (other == null) {
					result.addDifference("removed", node.getKey(), node.getValue().getDisplayName(), value(node.getValue()), null);
				} else if (!node.getValue().getDisplayName().equals(other.getDisplayName())
						|| !equal(value(node.getValue()), value(other))) {
					result.addDifference("changed", node.getKey(), other.getDisplayName(), value(node.getValue()), value(other));
				}
			}
			for (Map.Entry<String, NdInstantiationElement> node : nodes2.entrySet()) {
				if (!nodes1.containsKey(node.getKey())) {
					result.addDifference("added", node.getKey(), node.getValue().getDisplayName(), null, value(node.getValue()));
				}
			}
			Element root = queryResult.createElement("comparisonResult");
			root.setAttribute("instancePath", result.getInstancePath());
			root.setAttribute("versionId1", versionId1);
			root.setAttribute("versionId2", versionId2);
			for (NdRmaComparisonQueryResult.Difference difference : result.getDifferences()) {
				root.appendChild(differenceElement(queryResult, difference));
			}
			queryResult.appendChild(root);
			target1.appendChild(target1.importNode(side1.getXmlElement(), true));
			target2.appendChild(target2.importNode(side2.getXmlElement(), true));
			return result;
		} catch (NdRMAException e) {
			throw new NdRmaServerException(e.getMessage(), e);
		}
	}

	/**
	 * @return &lt;difference id kind uidPath name [value1] [value2]/&gt; (stand-in internals)
	 */
	public static Element differenceElement(Document document, NdRmaComparisonQueryResult.Difference difference) {
		Element element = document.createElement("difference");
		element.setAttribute("id", difference.id);
		element.setAttribute("kind", difference.kind);
		element.setAttribute("uidPath", difference.uidPath);
		element.setAttribute("name", difference.name);
		if (difference.value1 != null) {
			element.setAttribute("value1", difference.value1);
		}
		if (difference.value2 != null) {
			element.setAttribute("value2", difference.value2);
		}
		return element;
	}

	private static NdInstantiationElement side(NdRmaEntry entry, String versionId, String section, String nodePath)
			throws NdRMAException {
		return NdXmlIntrospectionSupport.fileAtVersion(entry, versionId).getInstance()
				.lookupInstanceElementNode(section, nodePath, true).getInstantiationElement();
	}

	private static Map<String, NdInstantiationElement> nodes(NdInstantiationElement element,
			Map<String, NdInstantiationElement> nodes) {
		for (NdInstantiationElement child : element.getElements()) {
			nodes.put(child.getUidPath(), child);
			nodes(child, nodes);
		}
		return nodes;
	}

	private static String value(NdInstantiationElement element) {
		return element.getXmlElement().hasAttribute("value") ? element.getXmlElement().getAttribute("value") : null;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
