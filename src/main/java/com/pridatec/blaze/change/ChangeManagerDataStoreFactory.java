/*
 * Lazily creates a single factory that holds at most one change-manager store. createCMStore sets
 * the store on its first successful call with type 2, and getStore returns whatever has been set,
 * which may be null.
 */
package com.pridatec.blaze.change;

import com.pridatec.blaze.change.db.ChangeManagerDataDBStoreImpl;

public class ChangeManagerDataStoreFactory {
	
	private static ChangeManagerDataStoreFactory factoryInstance = null;
	private ChangeManagerDataStore cmStore = null;

	public static synchronized ChangeManagerDataStoreFactory getInstance(){
		if(factoryInstance == null){
			factoryInstance = new ChangeManagerDataStoreFactory();
		}
		return factoryInstance;
	}
	
	public synchronized ChangeManagerDataStore getStore(){
		return cmStore;
	}
	
	public synchronized ChangeManagerDataStore createCMStore(int aType, String aURL) throws ChangeManagerException{
		// Once a store exists, later calls return it and ignore the type and URL given.
		if(cmStore == null){
			switch(aType){
			case 1: // XML store: no store is created
				break;
			case 2: // database store
				cmStore = new ChangeManagerDataDBStoreImpl();
				break;
			// An unknown type throws only while no store has been created yet.
			default:
				throw new ChangeManagerException("Unsupported CM information storage type.");
			}
		}
		return cmStore;
	}

	@Override
	public void finalize(){
		factoryInstance = null;
		cmStore = null;
	}
}
