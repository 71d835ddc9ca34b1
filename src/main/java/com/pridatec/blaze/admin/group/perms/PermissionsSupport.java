package com.pridatec.blaze.admin.group.perms;

import com.pridatec.blaze.admin.group.EntryInfo;
import com.pridatec.blaze.admin.security.PermissionDataStore;

/**
 * Provides permissions related support information
 * 
 */
public class PermissionsSupport {

    /**
     * Marks every entry as readable and not writable.
     * 
     * @param permStore
     * @param entryInfos
     * @throws PermissionsException 
     */
    public static void processEntryInfos(PermissionDataStore permStore, EntryInfo[] entryInfos) throws PermissionsException {
        boolean isRead = false;
        boolean isWrite = false;
        for (EntryInfo entry : entryInfos) {
            isRead = true;
            entry.isRead = isRead ? "1" : "0";
            entry.isWrite = isWrite ? "1" : "0";
        }
    }
}
