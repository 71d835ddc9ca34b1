package com.pridatec.blaze.custom.dbMasters;

import com.pridatec.blaze.custom.dbMasters.db.ChiDtDataDBStoreImpl;

/**
 * Holds a single ChiDtDataStore shared by all callers of getInstance.
 */
public class ChiDecisionTableStoreFactory {
	private static ChiDecisionTableStoreFactory factoryInstance=null;
	private ChiDtDataStore chiDtDataStore=null;

	/**
	 * Static method returning the shared factory instance, creating it on first use
	 * @return The instance of ChiDecisionTableStoreFactory
	 */
	public static synchronized ChiDecisionTableStoreFactory getInstance(){
		if(null==factoryInstance)
			factoryInstance=new ChiDecisionTableStoreFactory();

		return factoryInstance;
	}

	/**
	 * Method responsible for getting the current instance of ChiDtDataStore
	 *
	 * @return The instance of ChiDtDataStore, or null if none was created
	 */
	public synchronized ChiDtDataStore getStore(){
		return chiDtDataStore;
	}

	/**
	 * Returns the ChiDtDataStore, creating it if none exists yet.
	 * @param type - Information storage type.
	 *               1. Returns the current store without creating one
	 *               2. Database backed store
	 * @return The existing instance of ChiDtDataStore
	 * @throws Exception - If no store exists and the type is not supported
	 */
	public synchronized ChiDtDataStore createChiDtDataStore(int type, String url) throws Exception {
		// An existing store is returned for any type. url is never read here.
		if (null== chiDtDataStore){
			switch(type){
			// With no store yet, type 1 returns null instead of creating one.
			case 1:
				return  chiDtDataStore;
			case 2:
				 chiDtDataStore=new ChiDtDataDBStoreImpl();
				return chiDtDataStore;
			default:
				 chiDtDataStore=null;
			}
		}else
		{
			return  chiDtDataStore;
		}
		throw new Exception("Unsupported Motor Tariff information storage type.");
	}
	public void finalize(){
		factoryInstance=null;
		chiDtDataStore=null;
	}
}
