package com.pridatec.blaze.xml.util;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is a Utility class for XML handling.
 */

public class XMLUtils 
{
    private static Logger LOG = Logger.getLogger( XMLUtils.class  );

	
	/** 
	 * This static method will remove all the child nodes for a node passed to it
	 * @param node
	 */
	public static void removeAll( Node node )
	{
		LOG.info( "Enter removeAll" );
		// Always removing the first child works because the child list is live: each removal moves
		// the next child into first place.
		while ( node.hasChildNodes() )
		{
			node.removeChild( node.getFirstChild() );
		} 
		LOG.info( "Exit removeAll" );
	}
	
	/** 
	 * This static method will create an element with name and a text value
	 * @param document
	 * @param name
	 * @param value
	 * @return Element.
	 */
	public static Element createElement( Document document, String name, String value )
	{
		LOG.info( "Enter createElement" );
		Element element = null;
		if ( document != null && ((name != null) && (name.length() > 0)) &&
		     ((value != null) && (value.length() > 0)) )
		{                       
			element = document.createElement( name );
			element.appendChild( document.createTextNode( value ) );
		}
		LOG.info( "Exit createElement" );
		return element;
	}
	
	/**
	 * This method will take a filename and the string which needs to be saved to file.
	 * @param xmlString
	 * @param filePath
	 * @throws XMLException
	 */
	public static synchronized void saveToFile( String xmlString,
	 String filePath ) throws XMLException
	{
		LOG.info( "Enter saveToFile" );
		try
		{
			// FileWriter replaces any existing file. The method is synchronized on the class, so
			// two saves in this JVM never write at the same time.
			FileWriter fileWriter = new FileWriter( filePath );
			fileWriter.write( xmlString );
			fileWriter.flush();
			fileWriter.close();
		} 
		catch ( IOException e )
		{
			LOG.error( e );
			// The IOException is kept as the cause, so callers see the original failure.
			throw new XMLException( "Unable to save the Branch Information to the store",e );
		}
		LOG.info( "Exit saveToFile" );
	}
}
