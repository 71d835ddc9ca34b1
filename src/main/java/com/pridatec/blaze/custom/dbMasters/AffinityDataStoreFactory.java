package com.pridatec.blaze.custom.dbMasters;

import com.pridatec.blaze.custom.dbMasters.db.AffinityDataStoreImpl;

public class AffinityDataStoreFactory {

	private static AffinityDataStoreFactory factoryInstance=null;
	private AffinityDataStore affinityDataStore=null;

	/**
	 * Lazily creates the single factory. Synchronizing on the class makes concurrent first calls
	 * share one instance.
	 */
	public static synchronized AffinityDataStoreFactory getInstance(){
		if(null==factoryInstance)
			factoryInstance=new AffinityDataStoreFactory();

		return factoryInstance;
	}

	/**
	 * Returns null until createAffinityDataStore has set a store.
	 */
	public synchronized AffinityDataStore getStore(){
		return affinityDataStore;
	}

	/**
	 * Returns the AffinityDataStore, creating it if none exists yet.
	 * @param type - Information storage type.
	 *               1. Returns the current store without creating one
	 *               2. Database backed store
	 * @return The existing instance of AffinityDataStore
	 * @throws Exception - If no store exists and the type is not supported
	 */
	public synchronized AffinityDataStore createAffinityDataStore(int type, String url) throws Exception {
		// An existing store is returned for any type. url is never read here.
		if (null==affinityDataStore){
			switch(type){
			// With no store yet, type 1 returns that null store rather than creating one.
			case 1:
				return affinityDataStore;
			case 2:
				affinityDataStore=new AffinityDataStoreImpl();
				return affinityDataStore;
			default:
				affinityDataStore=null;
			}
		}else
		{
			return affinityDataStore;
		}
		throw new Exception("Unsupported information storage type.");
	}
	public void finalize(){
		factoryInstance=null;
		affinityDataStore=null;
	}
}
