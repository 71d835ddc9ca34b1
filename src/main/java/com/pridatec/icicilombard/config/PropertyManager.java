package com.pridatec.icicilombard.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Provides an PropertyManager that reads the properties (key = value) defined
 * for the application.
 * <P>
 * This properties are stored in files ending with '.properties'. There is a
 * required file named 'IL_Common.properties' that is loaded from the root of
 * the classpath. This file is the main configuration file for the application.
 * Other properties files are loaded from the classpath on demand through
 * {@link #getValue(String, String) getValue(String, String)}.
 * 
 * Properties loaded from 'IL_Common.properties' are loaded once and shared by
 * all instances of this class.
 * 
 * 
 * <PRE>
 * 
 * .............................. Properties File Sample (IL_Common.properties) 
 * # A property example 
 * EJB.jndi.Home=com.pridatec.icicilombard.ilservices.SampleServicesHome 
 * # Another property example 
 * EJB.jndi.User=sampleuser 
 * # Another property example 
 * Common.seq.id.sampleSeqKey=73838173319 
 * 
 * .............................. Usage Example
 * 
 * Put a local variable in some class: 
 * private IPropertyManager propertyManager;
 * 
 * In the constructor of that class (or some other method which is run only
 * once): 
 * this.propertyManager = PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager();
 * 
 * Then, in the methods of that class, retrieve the key: 
 * public void foo() {
 * String value = propertyManager.getValue(jndiHomeKey); } 
 * </PRE>
 * 
 * @see PropertyManagerException
 */
public class PropertyManager implements IMultiFilePropertyManager {
	// Files that we use
	static final String	OPTIONS_PROPERTIES_FILE_LOCATION	= "/IL_Common.properties";
	/**
	 * Appended by _getFileName to any file name that does not already end with it.
	 */
	static final String	FILE_EXTENSION						= ".properties";
	/** options props file */
	private static Properties			props					= new Properties();

	/**
	 * Cache of the file names and property classes so that already initialized
	 * keys are not loaded again for more speed.
	 */
	Hashtable<String, Properties>			propertyFileRegistry	= new Hashtable<String, Properties>();

	/** Constructor for util used by other managers */
	public PropertyManager() {
		// The common file goes into the shared static props only while it is empty, so the first
		// instance loads it and later instances reuse it. A file with no entries is read again by
		// every new instance.
		try {
			if (props.isEmpty())
				props.load(PropertyManager.class
						.getResourceAsStream(OPTIONS_PROPERTIES_FILE_LOCATION));
		} catch (IOException e) {
			// PropertyManagerException must be unchecked, since the constructor declares no throws
			// clause.
			throw new PropertyManagerException(e);
		}
	}

	/** @see com.pridatec.icicilombard.config.IPropertyManager#getValue(java.lang.String) */
	public String getValue(String key) {
		// Only the common file is searched here. Files loaded through getValue(String, String) are
		// never consulted.
		String retval = props.getProperty(key);
		// An empty value counts as missing, so a line like "EJB.jndi.User=" throws. This overload
		// throws a plain RuntimeException, unlike the file overload.
		if (retval == null || retval.length() == 0) {
			throw new RuntimeException(new StringBuilder("Key '").append(key).append(
					"' was not found in properties").toString());
		}
		return retval;
	}

	/** @see com.pridatec.icicilombard.config.IMultiFilePropertyManager#getValue(java.lang.String, java.lang.String) */
	public String getValue(String fileName, String key) {
		// Get file name to load and make sure that will be OK
		fileName = _getFileName(fileName);

		// If is not loaded (or new file), load it
		if (!_isFileLoaded(fileName)) {
			try {
				// Each file gets its own Properties, so keys from different files never mix.
				Properties currProps = new Properties();
				InputStream in = PropertyManager.class.getResourceAsStream(fileName);
				// The file is registered only after a successful load, so a failed load is tried
				// again on the next call; a file not in the classpath is reported by _getValue.
				if (in != null) {
					currProps.load(in);
					_addFileProperties(fileName, currProps);
				}
			} catch (IOException e) {
				throw new PropertyManagerException(e);
			}
		}

		// For example, getValue("Rates", "x") looks up "x" in "/Rates.properties".
		return _getValue(fileName, key);
	}

	/**
	 * Really gets the value from a properties file.
	 * <P>
	 * Throws a {@link PropertyManagerException} if the file is not registered
	 * or the key has no value.
	 * 
	 * @param fileName -
	 *            The name of the properties file
	 * @param key -
	 *            The name of the property to get from the properties file
	 * @return Retrieved property value, never null.
	 */
	public String _getValue(String fileName, String key) {
		// This local props hides the static common-file props, so only the per-file registry is
		// searched. fileName must already be normalised (e.g. "/Rates.properties"), because
		// registry keys are stored that way.
		Properties props = propertyFileRegistry.get(fileName);
		if (props == null) {
			throw new PropertyManagerException(new StringBuilder(
					"Unable to find properties file '").append(fileName).append(
					"' in classpath").toString());
		}
		String retval = props.getProperty(key);
		// As in the single-argument getValue, an empty value is treated as a missing key.
		if (retval == null || retval.length() == 0) {
			throw new PropertyManagerException(new StringBuilder("Key '").append(key)
					.append("' was not found in properties").toString());
		}
		return retval;
	}
	
	/**
	 * Makes sure that we use the same file name format for all methods that uses
	 * file names as parameters
	 * <P>
	 * Consistent file names makes it possible to compare file names without any
	 * error. A leading '/' and the '.properties' extension are added when
	 * missing.
	 * 
	 * @param fileName -
	 *            Unprocessed file name
	 * @return Processed file name
	 */
	private String _getFileName(String fileName) {
		// Make sure the file name is valid
		if (fileName == null) {
			throw new RuntimeException("unable to find the file : no file name given");
		}

		// Make sure that the file name starts with '/'
		fileName = fileName.startsWith("/") ? fileName : "/" + fileName;

		// Make sure that the file name ends with '.properties'
		fileName = fileName.endsWith(FILE_EXTENSION) ? fileName
				: fileName + FILE_EXTENSION;

		// "Rates" gives "/Rates.properties", "conf/Rates" gives "/conf/Rates.properties", and
		// "/a.properties" is returned unchanged.
		return fileName;
	}

	/**
	 * Registers the loaded properties under the given file name.
	 * 
	 * @param fileName
	 * @param props
	 */
	private void _addFileProperties(String fileName, Properties props) {
		// Hashtable.put replaces any earlier entry stored under the same name.
		propertyFileRegistry.put(fileName, props);
	}

	/**
	 * Tells whether the given file has already been loaded.
	 * 
	 * @param fileName
	 * @return true if the file is registered
	 */
	private boolean _isFileLoaded(String fileName) {
		return propertyFileRegistry.containsKey(fileName);
	}
}
