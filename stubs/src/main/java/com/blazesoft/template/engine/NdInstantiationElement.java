/* Stand-in for the host API: a node of an instance tree, read from an item's XML (stubs/, see README). */
package com.blazesoft.template.engine;

import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.repository.naming.NdLocationFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Wraps one XML element of an item. Below the root, the elements "instance" (a structure),
 * "list" (an NdInstantiationList) and "value" (an NdValuedInstance, value in its "value"
 * attribute) make the tree; other elements are not part of it. The attribute "name" is the display
 * name, "uid" the id unique in the item (given on first read when missing), "source" the location
 * of the file an element is stored in separately, "provider" the class of the provider of a value.
 */
public class NdInstantiationElement {

	static final String INSTANCE_TAG = "instance";
	static final String LIST_TAG = "list";
	static final String VALUE_TAG = "value";
	static final String UID_ATTRIBUTE = "uid";

	private final Element element;

	NdInstantiationElement(Element element) {
		this.element = element;
	}

	static NdInstantiationElement wrap(Element element) {
		if (element.getOwnerDocument().getDocumentElement() == element) {
			return new NdInstantiation(element, false);
		}
		if (LIST_TAG.equals(element.getTagName())) {
			return new NdInstantiationList(element);
		}
		if (VALUE_TAG.equals(element.getTagName())) {
			return new NdValuedInstance(element);
		}
		return new NdInstantiationElement(element);
	}

	static boolean isTreeElement(Node node) {
		if (!(node instanceof Element)) {
			return false;
		}
		String tag = ((Element) node).getTagName();
		return INSTANCE_TAG.equals(tag) || LIST_TAG.equals(tag) || VALUE_TAG.equals(tag);
	}

	/**
	 * @return the XML element behind this node (stand-in internals)
	 */
	public Element getXmlElement() {
		return element;
	}

	public String getDisplayName() {
		return element.getAttribute("name");
	}

	public int getElementCount() {
		return children().size();
	}

	public NdInstantiationElement getElement(int index) {
		return wrap(children().get(index));
	}

	public NdInstantiationElement[] getElements() {
		List<Element> children = children();
		NdInstantiationElement[] elements = new NdInstantiationElement[children.size()];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = wrap(children.get(i));
		}
		return elements;
	}

	/**
	 * @return the enclosing node, or null for the root
	 */
	public NdInstantiationElement getParent() {
		Node parent = element.getParentNode();
		return parent instanceof Element ? wrap((Element) parent) : null;
	}

	/**
	 * @param path display names separated by '/', from this node
	 * @return the first node the names lead to, or null
	 */
	public NdInstantiationElement lookup(String path) {
		if (path == null) {
			return null;
		}
		Element current = element;
		for (String name : path.split("/")) {
			if (name.length() == 0) {
				continue;
			}
			Element next = null;
			for (Element child : children(current)) {
				if (name.equals(child.getAttribute("name"))) {
					next = child;
					break;
				}
			}
			if (next == null) {
				return null;
			}
			current = next;
		}
		return wrap(current);
	}

	/**
	 * @return the uids from the root down to this node, each preceded by '/'; "" for the root
	 */
	public String getUidPath() {
		NdInstantiationElement parent = getParent();
		return parent == null ? "" : parent.getUidPath() + "/" + element.getAttribute(UID_ATTRIBUTE);
	}

	/**
	 * @param uidPath uids separated by '/', from this node
	 * @return the node, or null
	 */
	public NdInstantiationElement lookupUidPath(String uidPath) {
		Element current = element;
		for (String uid : uidPath.split("/")) {
			if (uid.length() == 0) {
				continue;
			}
			Element next = null;
			for (Element child : children(current)) {
				if (uid.equals(child.getAttribute(UID_ATTRIBUTE))) {
					next = child;
					break;
				}
			}
			if (next == null) {
				return null;
			}
			current = next;
		}
		return wrap(current);
	}

	/**
	 * @return the source of a node stored in a file of its own, or null
	 */
	public NdSourceInfo getSourceInfo() {
		String source = element.getAttribute("source");
		return source.length() == 0 ? null : new NdSourceInfo(NdLocationFactory.createLocation(source));
	}

	/**
	 * A value without a provider is shown as it is stored.
	 */
	public String convertInstantiationValueToDisplayValue(String value) {
		if (element.getAttribute("provider").length() == 0) {
			return value;
		}
		throw new UnsupportedOperationException("stand-in: not yet (providers are not run by the template engine)");
	}

	/**
	 * Removes this node from the tree.
	 */
	public void remove() {
		Node parent = element.getParentNode();
		if (parent != null && parent != element.getOwnerDocument()) {
			parent.removeChild(element);
			markModified();
		}
	}

	void markModified() {
		NdFileRepository.markModified(element.getOwnerDocument());
	}

	List<Element> children() {
		return children(element);
	}

	static List<Element> children(Element parent) {
		List<Element> children = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (isTreeElement(child)) {
				children.add((Element) child);
			}
		}
		return children;
	}

	public boolean equals(Object obj) {
		return obj instanceof NdInstantiationElement && ((NdInstantiationElement) obj).element == element;
	}

	public int hashCode() {
		return element.hashCode();
	}
}
