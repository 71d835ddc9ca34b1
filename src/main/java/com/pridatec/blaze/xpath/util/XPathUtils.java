package com.pridatec.blaze.xpath.util;

import com.pridatec.blaze.xml.util.XMLException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses, queries and writes DOM documents through JAXP.
 */
public class XPathUtils 
{
	/**
	 * Parses the XML text into a document. A text that is not well-formed is reported as an
	 * IOException.
	 */
	public static Document getDocFromString( String xmlString ) throws IOException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse( new InputSource( new StringReader( xmlString ) ) );
		}
		catch ( ParserConfigurationException e )
		{
			throw new IOException( "Unable to create an XML parser", e );
		}
		catch ( SAXException e )
		{
			throw new IOException( "Unable to parse the XML document", e );
		}
	}

	/**
	 * Returns the nodes the XPath expression selects, in document order; an empty array when none
	 * match.
	 */
	public static Node[] getNodeList( Document document, String xpath ) throws XPathException
	{
		try
		{
			NodeList list = (NodeList) XPathFactory.newInstance().newXPath()
					.evaluate( xpath, document, XPathConstants.NODESET );
			Node[] nodes = new Node[list.getLength()];
			for ( int i = 0; i < nodes.length; i++ )
			{
				nodes[i] = list.item( i );
			}
			return nodes;
		}
		catch ( XPathExpressionException e )
		{
			throw new XPathException( "Unable to evaluate the XPath expression " + xpath, e );
		}
	}

	/**
	 * Writes the document as XML text without an XML declaration; its whitespace is kept as it is.
	 */
	public static String xmlToString( Document document ) throws XMLException
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
			StringWriter writer = new StringWriter();
			transformer.transform( new DOMSource( document ), new StreamResult( writer ) );
			return writer.toString();
		}
		catch ( TransformerException e )
		{
			throw new XMLException( "Unable to write the XML document", e );
		}
	}
}
