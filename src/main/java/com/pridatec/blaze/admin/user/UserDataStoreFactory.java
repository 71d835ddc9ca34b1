/*
 * Holds one shared factory that builds at most one UserDataStore. Callers take the factory from
 * getInstance and call createUserStore; later calls return that same store whatever arguments they
 * pass, and getUserStore returns null until a create succeeds.
 */
package com.pridatec.blaze.admin.user;

import com.pridatec.blaze.admin.user.db.UserDataDBStoreImpl;
import com.pridatec.blaze.admin.user.xml.UserDataXmlStoreImpl;

public class UserDataStoreFactory {
    
    private static UserDataStoreFactory factoryInstance = null;
    private UserDataStore userStore = null;
    
    public static synchronized UserDataStoreFactory getInstance(){
        
        if(factoryInstance == null){
            factoryInstance = new UserDataStoreFactory();
        }
        
        return factoryInstance;
    }
    
    public synchronized UserDataStore getUserStore() {
        return userStore;
    }
    
    /**
     * Type 1 builds the XML store on filePathName and type 2 the database store, which ignores the
     * path; any other type throws, but only while no store exists yet.
     */
    public synchronized UserDataStore createUserStore(int storageType, String filePathName) throws UserAdminException {
        
        if(userStore == null){
            
            switch(storageType){
            
                // XML file storage
                case 1  :
                    userStore = new UserDataXmlStoreImpl(filePathName);
                    break;
                    
                // database storage
                case 2  :
                    userStore = new UserDataDBStoreImpl();
                    break;
                    
                default:
                    throw new UserAdminException("Unsupported user information storage type.");
            }
        }
        
        return userStore;
    }


    @Override
    public void finalize(){
        factoryInstance = null;
        userStore = null;
    }
}
