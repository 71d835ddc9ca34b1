/* Stand-in for the host API: XPath helpers over javax.xml.xpath (stubs/, see README). */
package com.blazesoft.rmaserver.util;

import com.blazesoft.util.xpath.NdXPathException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath selection on DOM nodes. A null document or context node selects nothing.
 */
public class NdXPathUtils {

	private NdXPathUtils() {
	}

	/**
	 * @return the text of the first node the expression selects, or null if it selects none
	 */
	public static String getNodeValue(Document doc, String xpath) throws NdXPathException {
		Node node = selectSingleNode(doc, xpath);
		return node == null ? null : node.getTextContent();
	}

	/**
	 * Replaces the element's children by one text node holding the value (none for null).
	 */
	public static void setNodeValue(Element element, String value) {
		while (element.getFirstChild() != null) {
			element.removeChild(element.getFirstChild());
		}
		if (value != null) {
			element.appendChild(element.getOwnerDocument().createTextNode(value));
		}
	}

	public static Node selectSingleNode(Document doc, String xpath) throws NdXPathException {
		if (doc == null) {
			return null;
		}
		return (Node) evaluate(doc, xpath, XPathConstants.NODE);
	}

	/**
	 * @return the elements the expression selects from the context node (a relative expression
	 *         is taken from that node), never null
	 */
	public static Element[] getNodeList(Node context, String xpath) throws NdXPathException {
		List<Element> elements = new ArrayList<Element>();
		if (context != null) {
			NodeList nodes = (NodeList) evaluate(context, xpath, XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i) instanceof Element) {
					elements.add((Element) nodes.item(i));
				}
			}
		}
		return elements.toArray(new Element[elements.size()]);
	}

	private static Object evaluate(Node context, String xpath, javax.xml.namespace.QName type)
			throws NdXPathException {
		try {
			XPath path = XPathFactory.newInstance().newXPath();
			return path.evaluate(xpath, context, type);
		} catch (XPathExpressionException e) {
			throw new NdXPathException("Invalid XPath expression: " + xpath, e);
		}
	}
}
