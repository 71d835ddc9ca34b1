package com.pridatec.blaze.xml.util;

/**
 * Checked exception for failures while handling XML documents and files.
 */
public class XMLException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XMLException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
