/*
 * Holds one lazily created factory and one MotorTariffDataStore shared across callers, and all
 * methods are synchronized. The store stays null, and so does the result of getStore, until
 * createMotorTariffStore is called with type 2, which builds the database implementation.
 */
package com.pridatec.blaze.custom.dbMasters;

import com.pridatec.blaze.custom.dbMasters.db.MotorTariffDataDBStoreImpl;

/**
 * Factory to return store to fetch records
 *
 */
public class MotorTariffDataStoreFactory {
	private static MotorTariffDataStoreFactory factoryInstance = null;
	private MotorTariffDataStore motorTariffStore = null;

	public static synchronized MotorTariffDataStoreFactory getInstance() {
		if (factoryInstance == null) {
			factoryInstance = new MotorTariffDataStoreFactory();
		}
		return factoryInstance;
	}

	public synchronized MotorTariffDataStore getStore() {
		return motorTariffStore;
	}

	/**
	 * Store type 2 creates the database store; type 1 returns the current store.
	 */
	public synchronized MotorTariffDataStore createMotorTariffStore(int storeType, String propFile) throws Exception {
		// Example: createMotorTariffStore(2, f) builds the store, and a later
		// createMotorTariffStore(1, f) or (9, f) returns that same store, because the switch runs
		// only while the field is null.
		if (motorTariffStore == null) {
			switch (storeType) {
			case 1:
				return motorTariffStore;
			case 2:
				motorTariffStore = new MotorTariffDataDBStoreImpl();
				break;
			default:
				throw new Exception("Unsupported Motor Tariff information storage type.");
			}
		}
		return motorTariffStore;
	}

	@Override
	public void finalize()  {
		factoryInstance = null;
		this.motorTariffStore = null;
	}
}
