/*
 * EntryInfo subtype that adds nothing and inherits every field unchanged.
 */
package com.pridatec.blaze.admin.group;

public class PermissionEntryInfo extends EntryInfo
{
  public PermissionEntryInfo()
  {
  }
}
