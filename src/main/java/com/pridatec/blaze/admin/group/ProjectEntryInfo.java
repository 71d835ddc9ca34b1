/*
 * EntryInfo subtype for a project node that adds two string flags and can be built by copying
 * another entry's display fields.
 */
package com.pridatec.blaze.admin.group;

public class ProjectEntryInfo extends EntryInfo
{
  
  /** The is rma. */
  public String isRMA;

  /** The is allowed. */
  public String isAllowed;

  /**
   * Constructor
   * 
   * @param entryInfo
   */
  public ProjectEntryInfo( EntryInfo entryInfo )
  {
    super();
    // Only these seven fields are copied: children stays null, isRead, isWrite and noAccess keep
    // "0", and isRMA and isAllowed stay null.
    contentType = entryInfo.contentType;
    fileLocationAsString = entryInfo.fileLocationAsString;
    hasChildren = entryInfo.hasChildren;
    imagePath = entryInfo.imagePath;
    name = entryInfo.name;
    subType = entryInfo.subType;
    type = entryInfo.type;
  }
}
