package com.pridatec.blaze.admin.group;

import com.pridatec.blaze.admin.group.db.GroupDataDBStoreImpl;

/**
 * 
 * Purpose: Singleton class to return the instance of the group data store
 * for the requested storage type.
 * 
 */
public class GroupDataStoreFactory
{
  private static GroupDataStoreFactory factoryInstance = null;

  private GroupDataStore groupStore = null;

  /**
   * Get the instance of the Factory, Singleton Pattern
   * 
   * @return
   */
  public static synchronized GroupDataStoreFactory getInstance()
  {
    // Lazy creation depends on this method being synchronized, so two threads cannot each build an
    // instance.
    if ( factoryInstance == null )
    {
      factoryInstance = new GroupDataStoreFactory();
    }
    return factoryInstance;
  }

  /**
   * Get the current group store
   * 
   * @return
   */
  public synchronized GroupDataStore getGroupStore()
  {
    return groupStore;
  }

  /**
   * 
   * @param storageType
   * @param location
   * @return
   * @throws GroupAdminException
   */
  public synchronized GroupDataStore createGroupStore( int storageType, String location )
    throws GroupAdminException
  {
    // Only the first successful call picks the store. Later calls return it whatever storageType
    // they pass.
    if ( groupStore == null )
    {
      switch ( storageType )
      {
        // Type 1 leaves groupStore null, so both this method and getGroupStore return null.
        case 1:
          // no store is created for this type
          return groupStore;
        case 2:
          groupStore = new GroupDataDBStoreImpl();
          break;
        // Any other type throws, but only while no store exists yet.
        default:
          throw new GroupAdminException( "Unsupported group information storage type." );
      }
    }
    return groupStore;
  }

  @Override
  public void finalize()
  {
    factoryInstance = null;
    groupStore = null;
  }
}
