package com.pridatec.blaze.xpath.util;

/**
 * Checked exception for an XPath expression that cannot be evaluated.
 */
public class XPathException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XPathException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
