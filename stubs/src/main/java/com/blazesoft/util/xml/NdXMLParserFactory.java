/* Stand-in for the host API: DOM documents over JAXP (stubs/, see README). */
package com.blazesoft.util.xml;

import com.blazesoft.util.NdWrappedRuntimeException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Creates and parses DOM documents. Failures are unchecked (NdWrappedRuntimeException), as the
 * callers declare nothing.
 */
public class NdXMLParserFactory {

	private NdXMLParserFactory() {
	}

	public static Document getNewInstanceDOMDocument() {
		return newBuilder().newDocument();
	}

	public static Document getDOMDocument(InputSource source) {
		try {
			return newBuilder().parse(source);
		} catch (Exception e) {
			throw new NdWrappedRuntimeException(e);
		}
	}

	private static DocumentBuilder newBuilder() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new NdWrappedRuntimeException(e);
		}
	}
}
