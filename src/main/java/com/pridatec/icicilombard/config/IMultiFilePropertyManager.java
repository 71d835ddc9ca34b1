package com.pridatec.icicilombard.config;

/**
 * MultiFilePropertyManager Interface.
 * <P>
 * This is the main interface to provide multiple files support for the
 * {@link PropertyManager PropertyManager} class. It overloads the
 * {@link PropertyManager#getValue(String) getValue(String)} method of the
 * {@link PropertyManager PropertyManager} class to add a new parameter to
 * specify file name as the first argument.
 * 
 * @see PropertyManager
 */
public interface IMultiFilePropertyManager extends IPropertyManager {
	/**
	 * Get the value of a property/key specified from a specific resource file
	 * 
	 * @param fileName -
	 *            The property file name
	 * @param key -
	 *            The name of the key to get the value for
	 */
	public String getValue(String fileName, String key);
}
