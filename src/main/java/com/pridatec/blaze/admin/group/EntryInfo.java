package com.pridatec.blaze.admin.group;

/**
 * 
 * Purpose : The information about a single item (project or a user/permission)
 * that is displayed in the Left nav of the Group define page
 * 
 */

public class EntryInfo
{
  
  /**
  	 * The child entries.
  	 */
  private EntryInfo[] children;

  
  /**
  	 * @param children the child entries.
  	 */
  public void setChildren( EntryInfo[] children )
  {
    this.children = children;
  }

  public String fileLocationAsString = ""; // project full name

  public String name = ""; // project relative dir name, (version explorer
  // node text)

  public String hasChildren = ""; // Yes or No

  public String imagePath = "";

  public int type;

  public int subType;

  /**
   * The read, write and no-access flags are strings that default to "0", not booleans.
   */
  public String isRead = "0";

  public int contentType;

  public String isWrite = "0";

  public String noAccess = "0";

  public EntryInfo()
  {
  }

  /**
   * Stays null until setChildren is called.
   */
  public EntryInfo[] getChildren()
  {
    return children;
  }
}
