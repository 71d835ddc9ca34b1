/* Stand-in for the host API: base of providers that offer a list of allowed values (stubs/, see README). */
package com.blazesoft.template.engine;

import com.blazesoft.template.engine.provider.NdDesignProviderArg;

/**
 * A value is valid when it is one of the allowed values; display, content and Java forms of a value
 * are the same string unless a subclass converts them.
 */
public class NdDefaultConstrainedListProvider {

	/**
	 * @return the allowed values, or null when there is no list (then any value is valid)
	 */
	public String[] getAllowedInstantiationValues(NdProviderContext context) throws NdTemplateException {
		return new String[0];
	}

	public Object[] getAllowedDisplayValues(NdProviderContext context) throws NdTemplateException {
		String[] values = getAllowedInstantiationValues(context);
		if (values == null) {
			return null;
		}
		Object[] display = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			display[i] = convertToDisplayValue(context, values[i]);
		}
		return display;
	}

	public Object[] getAllowedJavaValues(NdProviderContext context) throws NdTemplateException {
		String[] values = getAllowedInstantiationValues(context);
		if (values == null) {
			return null;
		}
		Object[] java = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			java[i] = convertToJavaObject(context, values[i]);
		}
		return java;
	}

	public String convertFromJavaObject(NdProviderContext context, Object value) throws NdTemplateException {
		return value == null ? null : value.toString();
	}

	public Object convertToJavaObject(NdProviderContext context, String value) throws NdTemplateException {
		return value;
	}

	public String convertFromDisplayValue(NdProviderContext context, Object value) throws NdTemplateException {
		return value == null ? null : value.toString();
	}

	public Object convertToDisplayValue(NdProviderContext context, String value) throws NdTemplateException {
		return value;
	}

	public boolean validateInstantiationValue(NdProviderContext context, String value) throws NdTemplateException {
		String[] values = getAllowedInstantiationValues(context);
		if (values == null) {
			return true;
		}
		for (String allowed : values) {
			if (allowed != null && allowed.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The base provider takes no static arguments; subclasses read theirs.
	 */
	public void setArgs(NdProviderContext context, NdProviderStaticArg[] args) throws NdTemplateException {
	}

	/**
	 * The base provider keeps no state between calls.
	 */
	public void reset(NdProviderContext context) throws NdTemplateException {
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
