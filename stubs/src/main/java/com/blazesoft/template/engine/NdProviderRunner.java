/* Stand-in for the host API: the template engine running the provider of a value holder (stubs/, see README). */
package com.blazesoft.template.engine;

import com.blazesoft.template.engine.provider.NdStringProvider;
import com.blazesoft.template.repository.NdPromProject;

/**
 * Runs the provider a value holder names as the template engine does: a new provider of the named
 * class, given the context of the holder in its project and the holder's static arguments through
 * setArgs; then any of its list, conversion, default and validation methods. A provider is a
 * constrained list provider (a list of allowed values) or a string provider (a free value with a
 * default).
 */
public class NdProviderRunner {

	private final NdProviderContext context;
	private final NdDefaultConstrainedListProvider listProvider;
	private final NdStringProvider stringProvider;

	public NdProviderRunner(NdPromProject project, NdInstantiationElement element) throws NdTemplateException {
		String className = element.getProviderClassName();
		if (className == null) {
			throw new NdTemplateException("The element '" + element.getDisplayName() + "' names no provider");
		}
		Object provider;
		try {
			provider = Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new NdTemplateException("Unable to create the provider " + className + ": " + e);
		}
		context = new NdProviderContext(project, element);
		listProvider = provider instanceof NdDefaultConstrainedListProvider ? (NdDefaultConstrainedListProvider) provider : null;
		stringProvider = provider instanceof NdStringProvider ? (NdStringProvider) provider : null;
		if (listProvider != null) {
			listProvider.setArgs(context, element.getProviderStaticArgs());
		} else if (stringProvider != null) {
			stringProvider.setArgs(context, element.getProviderStaticArgs());
		} else {
			throw new NdTemplateException(className + " is neither a constrained list nor a string provider");
		}
	}

	/**
	 * @return true for a constrained list provider, false for a string provider
	 */
	public boolean isListProvider() {
		return listProvider != null;
	}

	/**
	 * @return the allowed values of a list provider (null when it has no list); null for a string
	 *         provider
	 */
	public String[] getAllowedInstantiationValues() throws NdTemplateException {
		return listProvider == null ? null : listProvider.getAllowedInstantiationValues(context);
	}

	public Object[] getAllowedDisplayValues() throws NdTemplateException {
		return listProvider == null ? null : listProvider.getAllowedDisplayValues(context);
	}

	public Object convertToDisplayValue(String value) throws NdTemplateException {
		return listProvider != null ? listProvider.convertToDisplayValue(context, value)
				: stringProvider.convertToDisplayValue(context, value);
	}

	/**
	 * @return the content value of a string provider; a list provider stores the value as it is
	 */
	public String convertToContentValue(String value) throws NdTemplateException {
		return stringProvider == null ? value : stringProvider.convertToContentValue(context, value);
	}

	public String convertFromDisplayValue(Object display) throws NdTemplateException {
		return listProvider != null ? listProvider.convertFromDisplayValue(context, display)
				: stringProvider.convertFromDisplayValue(context, display);
	}

	/**
	 * @return the default value of a string provider; null for a list provider
	 */
	public String provideDefaultValue() throws NdTemplateException {
		return stringProvider == null ? null : stringProvider.provideDefaultValue(context);
	}

	public boolean validateInstantiationValue(String value) throws NdTemplateException {
		return listProvider != null ? listProvider.validateInstantiationValue(context, value)
				: stringProvider.validateInstantiationValue(context, value);
	}
}
