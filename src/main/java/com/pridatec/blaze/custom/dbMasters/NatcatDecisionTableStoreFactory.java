/*
 * Lazily creates one factory holding one NatcatDtDataStore that all callers share, with every
 * method synchronized so the store is built at most once. Call createNatcatDtDataStore with type 2
 * first; until then getStore returns null.
 */
package com.pridatec.blaze.custom.dbMasters;

import com.pridatec.blaze.custom.dbMasters.db.NatcatDtDataStoreImpl;

/**
 * Factory to return store to fetch records for decision table storage
 */
public class NatcatDecisionTableStoreFactory {

	private static NatcatDecisionTableStoreFactory factoryInstance = null;
	private NatcatDtDataStore natcatDtDataStore = null;

	public static synchronized NatcatDecisionTableStoreFactory getInstance() {
		if (factoryInstance == null) {
			factoryInstance = new NatcatDecisionTableStoreFactory();
		}
		return factoryInstance;
	}

	public synchronized NatcatDtDataStore getStore() {
		return natcatDtDataStore;
	}

	/**
	 * Store type 2 creates the database store; type 1 returns the current store.
	 */
	public synchronized NatcatDtDataStore createNatcatDtDataStore(int storeType, String propFile) throws Exception {
		// The type is read only while no store exists: type 1 then returns null, type 2 builds the
		// database store and any other type throws. Once the store is built, every call returns it
		// whatever the type.
		if (natcatDtDataStore == null) {
			switch (storeType) {
			case 1:
				return natcatDtDataStore;
			case 2:
				natcatDtDataStore = new NatcatDtDataStoreImpl();
				break;
			default:
				throw new Exception("Unsupported information storage type.");
			}
		}
		return natcatDtDataStore;
	}
	
	@Override
	public void finalize()  {
		factoryInstance = null;
		this.natcatDtDataStore = null;
	}
}
