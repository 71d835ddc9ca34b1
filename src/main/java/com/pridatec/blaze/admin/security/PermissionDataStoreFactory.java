package com.pridatec.blaze.admin.security;

import com.pridatec.blaze.admin.security.db.PermissionDataDBStoreImpl;

/**
 * Represents factory class for permission storage
 * 
 * 
 */
public class PermissionDataStoreFactory {

    /**
     * Returns the instance of the factory class.
     * 
     * @return PermissionDataStoreFactory
     */
    public static synchronized PermissionDataStoreFactory getInstance() {
        if (factoryInstance == null) {
            factoryInstance = new PermissionDataStoreFactory();
        }
        return factoryInstance;
    }

    /**
     * Returns the permission storage.
     * 
     * @return PermissionDataStore
     */
    public synchronized PermissionDataStore getPermissionStore() {
        return permStore;
    }

    /**
     * Creates the permission storage.
     * 
     * @param storeType
     * @param queueName
     * @return PermissionDataStore
     */
    public synchronized PermissionDataStore createPermStore(int storeType, String queueName)
        throws PermissionAdminException {
        if (permStore == null) {
            switch (storeType) {
                case 1:
                    // no store implementation for this type
                    permStore = null;
                    break;
                case 2:
                    permStore = new PermissionDataDBStoreImpl();
                    break;
                default:
                    throw new PermissionAdminException("Unsupported permission information storage type.");
            }
        }
        return permStore;
    }

    @Override
    public void finalize() {
        factoryInstance = null;
        permStore = null;
    }

    /** Store instance */
    private PermissionDataStore permStore = null;

    /** Factory instance */
    private static PermissionDataStoreFactory factoryInstance = null;
}
