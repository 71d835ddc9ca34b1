package com.pridatec.blaze.props;

import com.pridatec.blaze.props.file.PropertiesDataStoreImpl;

/**
 * This class represents a common factory class that will create different
 * property information storage implementations.
 *
 */
public class PropertiesDataStoreFactory {

	/** This instance will always represent the singleton instance of the factory. */
	private static PropertiesDataStoreFactory factoryInstance = null;

	/** The property information storage storage implementation. */
	private PropertiesDataStore propStore = null;

	/**
	 * This method implements the Singleton pattern and ensures that only one
	 * instance of the factory is created and returned. If the instance is null
	 * a new instance is created and stored in the static factoryInstance
	 * variable.
	 *
	 * @return The single initialized instance of the method is always returned.
	 */
	public static PropertiesDataStoreFactory getInstance() {
		// The single factory instance is created on first use.
		if (factoryInstance == null) {
			factoryInstance = new PropertiesDataStoreFactory();
		}//end if
		return factoryInstance;
	}//end getInstance()

	/**
	 * Returns the property information storage storage implementation that has
	 * been created.
	 * @return Property information storage storage implementation. Can be
	 * null if not yet instantiated.
	 */
	synchronized public PropertiesDataStore getPropertyStore() {
		return this.propStore;
	}//end getPropertyStore()

	/**
	 * Creates the desired type of property information storage implementation.
	 * @param persistenceType The type of persistence storage implementation to
	 * be created.
	 * @return An initialized property information storage implementation will be
	 * returned.
	 * @throws PropertyManagerException This exception will be thrown if unable to
	 * create property information storage implementation.
	 */
	synchronized public PropertiesDataStore createPropertyStore(int persistenceType, String repositoryPath) throws PropertyManagerException {

		/*
		 * If property information storage storage implementation already created,
		 * do not create another instance.
		 */
		if (this.propStore == null) {
			// Only type 1, the file based store, is supported; any other value throws.
			switch (persistenceType) {
				case 1: {
					// file based properties storage
					this.propStore = new PropertiesDataStoreImpl(repositoryPath);
				}//end case
				break;
				default:
					throw new PropertyManagerException("Unsupported property information storage type.");
			}//end switch
		}
		return this.propStore;
	}//end createPropertyStore()

	/**
	 * Clears the singleton instance and the created storage implementation.
	 */
	@Override
	public void finalize() {
		factoryInstance = null;
		this.propStore = null;
	}//end finalize()

}//end PropertiesDataStoreFactory
