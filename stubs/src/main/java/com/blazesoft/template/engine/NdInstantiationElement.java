/* Stand-in for the host API: a node of an instance tree, read from an item's XML (stubs/, see README). */
package com.blazesoft.template.engine;

import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.template.repository.NdPromProject;
import com.blazesoft.util.NdWrappedRuntimeException;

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
 * The static arguments of that provider are the element's "arg" children (attributes "name" and
 * "value"), in order.
 */
public class NdInstantiationElement {

	static final String INSTANCE_TAG = "instance";
	static final String LIST_TAG = "list";
	static final String VALUE_TAG = "value";
	static final String UID_ATTRIBUTE = "uid";
	static final String ARG_TAG = "arg";
	static final String PROVIDER_ATTRIBUTE = "provider";
	private static final String PROJECT_KEY = "com.blazesoft.template.engine.project";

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
		return path == null ? null : lookup(path, "name");
	}

	// follows the '/'-separated values of one attribute down from this node
	private NdInstantiationElement lookup(String path, String attribute) {
		Element current = element;
		for (String name : path.split("/")) {
			if (name.length() == 0) {
				continue;
			}
			Element next = null;
			for (Element child : children(current)) {
				if (name.equals(child.getAttribute(attribute))) {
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
		return lookup(uidPath, UID_ATTRIBUTE);
	}

	/**
	 * @return the source of a node stored in a file of its own, or null
	 */
	public NdSourceInfo getSourceInfo() {
		String source = element.getAttribute("source");
		return source.length() == 0 ? null : new NdSourceInfo(NdLocationFactory.createLocation(source));
	}

	/**
	 * A value without a provider is shown as it is stored; otherwise its provider converts it, run
	 * by the template engine in the project the instance was read through.
	 */
	public String convertInstantiationValueToDisplayValue(String value) {
		if (getProviderClassName() == null) {
			return value;
		}
		try {
			Object display = new NdProviderRunner(getPromProject(), this).convertToDisplayValue(value);
			return display == null ? null : display.toString();
		} catch (NdTemplateException e) {
			throw new NdWrappedRuntimeException(e);
		}
	}

	/**
	 * @return the class name of the provider of this node's value, or null when it has none
	 */
	public String getProviderClassName() {
		String provider = element.getAttribute(PROVIDER_ATTRIBUTE).trim();
		return provider.length() == 0 ? null : provider;
	}

	/**
	 * @return the static arguments of this node's provider, in the order they are stored
	 */
	public NdProviderStaticArg[] getProviderStaticArgs() {
		List<NdProviderStaticArg> args = new ArrayList<NdProviderStaticArg>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && ARG_TAG.equals(((Element) child).getTagName())) {
				args.add(new NdProviderStaticArg(((Element) child).getAttribute("name"),
						((Element) child).getAttribute("value")));
			}
		}
		return args.toArray(new NdProviderStaticArg[args.size()]);
	}

	/**
	 * @return the project the instance was read through, or null when it was not read through one
	 */
	public NdPromProject getPromProject() {
		return (NdPromProject) element.getOwnerDocument().getUserData(PROJECT_KEY);
	}

	/**
	 * Remembers the project the instance is read through, for the providers of its values.
	 */
	public void setPromProject(NdPromProject project) {
		element.getOwnerDocument().setUserData(PROJECT_KEY, project, null);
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
