package com.pridatec.icicilombard.config;

/**
 * PropertyManager Interface.
 * <P>
 * This is the main interface to access the
 * {@link PropertyManager PropertyManager} class.
 * 
 * @see PropertyManager
 */
public interface IPropertyManager {
	/**
	 * Returns the property value given a certain key
	 * 
	 * @param key -
	 *            The key to the property
	 * @return a String indicating the return value
	 */
	public String getValue(String key);
}
