package com.pridatec.blaze.props;

/**
 * This interface represents the common methods that will be implemented by all
 * the various information storage concrete implementations.
 *
 */
public interface PropertiesDataStore {

	/**
	 * Returns the value stored under the given property name.
	 */
	public String getPropertyByName(String propName) throws PropertyManagerException;

}
