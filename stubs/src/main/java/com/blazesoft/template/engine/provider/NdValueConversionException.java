/* Stand-in for the host API: a value a provider cannot convert (stubs/, see README). */
package com.blazesoft.template.engine.provider;

import com.blazesoft.template.engine.NdTemplateException;

public class NdValueConversionException extends NdTemplateException {

	private static final long serialVersionUID = 1L;

	public NdValueConversionException(String message) {
		super(message);
	}
}
