/*
 * Lazily creates a single factory that owns one GenericDtDataStore shared by all callers, with
 * every method synchronized so concurrent first calls build the store only once. Callers must run
 * createGenericDtDataStore with type 2 before getStore returns anything but null.
 */
package com.pridatec.blaze.custom.dbMasters;

import com.pridatec.blaze.custom.dbMasters.db.GenericDtDataStoreImpl;

/**
 * Factory to return store to fetch records for decision table storage
 */
public class GenericDecisionTableStoreFactory {

	private static GenericDecisionTableStoreFactory factoryInstance = null;
	private GenericDtDataStore genericDtDataStore = null;

	public static synchronized GenericDecisionTableStoreFactory getInstance() {
		if (factoryInstance == null) {
			factoryInstance = new GenericDecisionTableStoreFactory();
		}
		return factoryInstance;
	}

	public synchronized GenericDtDataStore getStore() {
		return genericDtDataStore;
	}

	/**
	 * Store type 2 creates the database store; type 1 returns the current store.
	 */
	public synchronized GenericDtDataStore createGenericDtDataStore(int storeType, String propFile) throws Exception {
		if (genericDtDataStore == null) {
			switch (storeType) {
			// With no store yet, type 1 returns null. Once a store exists the switch is skipped
			// entirely, so any type returns that store.
			case 1:
				return genericDtDataStore;
			case 2:
				genericDtDataStore = new GenericDtDataStoreImpl();
				break;
			default:
				throw new Exception("Unsupported information storage type.");
			}
		}
		return genericDtDataStore;
	}
	
	@Override
	public void finalize()  {
		factoryInstance = null;
		this.genericDtDataStore = null;
	}
}
