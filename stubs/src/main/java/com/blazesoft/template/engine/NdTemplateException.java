/* Stand-in for the host API: a failure of the template engine or of a provider (stubs/, see README). */
package com.blazesoft.template.engine;

public class NdTemplateException extends Exception {

	private static final long serialVersionUID = 1L;

	public NdTemplateException() {
		super();
	}

	public NdTemplateException(String message) {
		super(message);
	}

	public NdTemplateException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
