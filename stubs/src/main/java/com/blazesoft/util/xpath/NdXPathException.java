/* Stand-in for the host API: failure of an XPath expression (stubs/, see README). */
package com.blazesoft.util.xpath;

public class NdXPathException extends Exception {

	private static final long serialVersionUID = 1L;

	public NdXPathException(String message) {
		super(message);
	}

	public NdXPathException(String message, Throwable cause) {
		super(message, cause);
	}
}
