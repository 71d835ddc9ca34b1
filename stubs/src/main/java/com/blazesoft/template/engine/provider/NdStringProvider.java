/* Stand-in for the host API: base of providers of free string values (stubs/, see README). */
package com.blazesoft.template.engine.provider;

import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.engine.NdProviderStaticArg;
import com.blazesoft.template.engine.NdTemplateException;

/**
 * Any string is valid; display and content forms of a value are the same string unless a subclass
 * converts them; the default value is empty.
 */
public class NdStringProvider {

	public Object convertToDisplayValue(NdProviderContext context, String value) throws NdTemplateException {
		return value;
	}

	public String convertToContentValue(NdProviderContext context, String value) throws NdTemplateException {
		return value;
	}

	public String convertFromDisplayValue(NdProviderContext context, Object value) throws NdTemplateException {
		return value == null ? null : value.toString();
	}

	public String provideDefaultValue(NdProviderContext context) throws NdTemplateException {
		return "";
	}

	public boolean validateInstantiationValue(NdProviderContext context, String value) throws NdTemplateException {
		return true;
	}

	/**
	 * The base provider takes no static arguments; subclasses read theirs.
	 */
	public void setArgs(NdProviderContext context, NdProviderStaticArg[] args) throws NdTemplateException {
	}

	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) throws NdTemplateException {
		return new NdDesignProviderArg[0];
	}

	public String getDescription(NdProviderContext context) throws NdTemplateException {
		return getClass().getName();
	}

	public String getDisplayKey(NdProviderContext context) throws NdTemplateException {
		return getClass().getName();
	}

	public String getDisplayName(NdProviderContext context) throws NdTemplateException {
		return getClass().getSimpleName();
	}
}
