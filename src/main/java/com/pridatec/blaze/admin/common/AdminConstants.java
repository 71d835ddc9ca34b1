/*
 * Shared string constants for the team administration code, declared in an interface so a class
 * can implement it and use the names unqualified. They cover a data folder and XML file name, keys
 * for user and group actions, two branch name prefixes, a classpath path to a properties file,
 * Yes/No display words, admin level labels, session attribute names, NT security property keys and
 * a version string.
 */
package com.pridatec.blaze.admin.common;

/**
 * 
 * These properties are specific to the Blaze Team Administration !
 */
public interface AdminConstants
{
  
  /**
   * Fields of an interface are implicitly public static final, so every value here is a
   * compile-time constant copied into the classes that use it.
   */
  public final String ADMIN_LOC = "data";  

  public final String USERS_ADMIN_INIT = "users-admin-init";

  public final String USERS_ADMIN_SAVE = "users-admin-save";

  
  public final String USERS_ADMIN_FILE_NAME = "user_data.xml";
  
  
  public final String USERS_ADMIN_UPDATE = "users-admin-update";
  
  public final String USERS_ADMIN_DELETE = "users-admin-delete";
  
  public final String USERS_ADMIN_ADD = "users-admin-add";
  
  public final String GROUPS_LIST_INIT = "group-list-init";
  
  public final String GROUPS_ACTIVE_LIST_INIT = "group-active-list-init";
  
  public final String GROUPS_USERS_LIST_INIT = "group-users-list-init";
  
  public final String GROUPS_ADMIN_ADD = "group-admin-add";
  
  public final String BUSS_BRANCH_PREFIX = "bus_";
  
  public final String DEV_BRANCH_PREFIX = "dev_";  
  
  public final String FRAMEWORK_PROPERTIES = "com/pridatec/blaze/framework.properties";
  
  public final String TRUE_VALUE = "Yes";
  
  public final String FALSE_VALUE = "No";
  
  public final String SECURITY_ADMIN_CVS_VALUE = "CVS Admin";
  
  public final String SECURITY_ADMIN_USER_VALUE = "Team Admin";
  
  public final String SECURITY_ADMIN_SUPER_VALUE = "Super Admin";
  
  public final String SESSION_CVS_ADMIN_PORP = "cvsAdmin";
  
  public final String SESSION_TEAM_ADMIN_PORP = "teamAdmin";  
  
  public final String PROP_NT_AUTHENTICATION = "security.nt.authentication";
  
  public final String PROP_NT_SERVICE_URL ="security.nt.service.url";
  
  public final String PROP_NT_SERVICE_FUNCTION = "security.nt.functionname";
  
  public final String PROP_NT_SOAP_URL = "security.nt.soap.url";
  
  public final String BLAZE_VERSION = "7.2";  
  

}
