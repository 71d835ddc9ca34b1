/*
 * Contract that each user storage back end implements: listing, reading, creating, updating and
 * removing users by name, plus login bookkeeping for failure counts, last login time and audit
 * records. Every operation reports problems as UserAdminException.
 */
package com.pridatec.blaze.admin.user;

import com.pridatec.blaze.admin.user.db.User;

public interface UserDataStore {
    
    public UserData[] getAllUsers() throws UserAdminException; 
    public void updateUser(UserData user, String action) throws UserAdminException;
    
    public UserData getUserDataByName(String name) throws UserAdminException;
    public User getUserByName(String name) throws UserAdminException;
    public void createUser(UserData user) throws UserAdminException;
    
    public void removeUser(String name) throws UserAdminException;
    
    public void incrementFailureCount(String userId) throws UserAdminException;
    public void updateUserLoginTime(String userId) throws UserAdminException;
    
    public void insertUserLoginAuditInfo(String userId) throws UserAdminException;
    public void resetFailureCount(String userId) throws UserAdminException;
}
