package com.pridatec.blaze.props.file;

import com.pridatec.blaze.props.PropertiesDataStore;
import com.pridatec.blaze.props.PropertyManagerException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class implements the methods defined in PropertiesDataStore interface.
 * It uses property file based storage system. The properties file path
 * is passed as parameter in constructor. It is the responsibility of client
 * to instantiate this class passing the appropriate paramters. This class will
 * only throw an exception if it is not able to locate the properties or unable
 * to return specified property.
 *
 *
 */
public class PropertiesDataStoreImpl implements PropertiesDataStore {

	/** Represents the location of the property file. */
	private String filePath = null;

	/** Properties holder. */
	private Properties props = null;

	/**
	 * Constructs a new PropertiesDataStoreImpl from the properties in the
	 * specified file.
	 * @param path the classpath resource containing the properties to be loaded.
	 * @throws PropertyManagerException if the path is null, or the properties
	 * cannot be loaded.
	 */
	public PropertiesDataStoreImpl(String path) throws PropertyManagerException {
		if(path == null) {
			throw new PropertyManagerException("Unable to load properties data.");
		}
		this.filePath = path;
		this.loadPropertiesStore();
	} //end contructor

	/**
	 * Loads the properties from the property file.
	 * @throws PropertyManagerException this will be thrown if system is
	 * unable to load properties from the property file.
	 */
	private void loadPropertiesStore() throws PropertyManagerException {
		// Loading is skipped only when properties are already present; an empty file is reloaded
		// on each lookup.
		if(this.props != null && !this.props.isEmpty()) {
			return;
		}
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(this.filePath)) {
			this.props = new Properties();
			if (in == null) {
				throw new PropertyManagerException("Unable to load property Information from file path :" + filePath);
			}
			this.props.load(in);
		}
		catch (IOException e) {
			throw new PropertyManagerException("Unable to load property Information from file path :" + filePath,  e );
		}
	}//end loadPropertiesStore()

	/**
	 * This method will return the property value for the property key passed in.
	 * @param propName The key that needs to be searched for in properties store.
	 * @return The value matched to the key.
	 * @see com.pridatec.blaze.props.PropertiesDataStore#getPropertyByName(String)
	 */
	public String getPropertyByName(String propName) throws PropertyManagerException {

		// A reload failure is rethrown unchecked, so callers see a RuntimeException rather than
		// PropertyManagerException.
		try {
			if (props.isEmpty()) {
				loadPropertiesStore();
			}
		} catch (PropertyManagerException e) {
			throw new RuntimeException(e);
		}

		String retval = props.getProperty(propName);
		// An empty value is treated the same as a missing key and throws.
		if(retval == null || retval.length() == 0) {
			throw new RuntimeException("Key '" + propName + "' was not found in properties");
		}
		return retval;
	}
}
