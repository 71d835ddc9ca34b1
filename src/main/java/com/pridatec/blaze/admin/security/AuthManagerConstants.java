package com.pridatec.blaze.admin.security;

/**
 * Contains permission constants information
 * 
 */
public interface AuthManagerConstants {

    /** Read permission type */
    public static final String SECURITY_PERM_TYPE_READ = "ContentRead";
    /** Write permission type */
    public static final String SECURITY_PERM_TYPE_WRITE = "ContentWrite";
    
    public static final String SECURITY_PERM_TYPE_NOACCESS = "NoAccess";

    /** Security key attribute */
    public static final String CM_PASSWORD = "cmpassword";

}
