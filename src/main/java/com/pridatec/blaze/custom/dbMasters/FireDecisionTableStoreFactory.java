/*
 * Keeps one lazily created factory and, inside it, one FireDtDataStore shared by all callers.
 * Every method is synchronized, so the store is built at most once, and getStore returns null
 * until createFireDtDataStore has run with type 2.
 */
package com.pridatec.blaze.custom.dbMasters;

import com.pridatec.blaze.custom.dbMasters.db.FireDtDataStoreImpl;

/**
 * Factory to return store to fetch records
 */
public class FireDecisionTableStoreFactory {

	private static FireDecisionTableStoreFactory factoryInstance = null;
	private FireDtDataStore fireDtDataStore = null;

	public static synchronized FireDecisionTableStoreFactory getInstance() {
		if (factoryInstance == null) {
			factoryInstance = new FireDecisionTableStoreFactory();
		}
		return factoryInstance;
	}

	public synchronized FireDtDataStore getStore() {
		return fireDtDataStore;
	}

	/**
	 * Store type 2 creates the database store; type 1 returns the current store.
	 */
	public synchronized FireDtDataStore createFireDtDataStore(int storeType, String propFile) throws Exception {
		// The type is checked only while no store exists: after createFireDtDataStore(2, f) builds
		// the store, a later call with type 7 returns that same store instead of throwing.
		if (fireDtDataStore == null) {
			switch (storeType) {
			case 1:
				return fireDtDataStore;
			case 2:
				fireDtDataStore = new FireDtDataStoreImpl();
				break;
			default:
				throw new Exception("Unsupported information storage type.");
			}
		}
		return fireDtDataStore;
	}
	
	@Override
	public void finalize()  {
		factoryInstance = null;
		this.fireDtDataStore = null;
	}
}
