/*
 * Plain bean for one permission row: an id plus three string flags for entry access, content read
 * and content write.
 */
package com.pridatec.blaze.admin.security.data;

public class DirectoryPermission {
    private int id;
    /**
     * Each flag starts as "0" until set; the database store looks rows up by matching all three
     * flags together.
     */
    private String entryAccess = "0";
    private String contentRead = "0";
    private String contentWrite  = "0";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    public String getContentRead() {
        return contentRead;
    }

    public void setContentRead(String contentRead) {
        this.contentRead = contentRead;
    }

    public String getContentWrite() {
        return contentWrite;
    }

    public void setContentWrite(String contentWrite) {
        this.contentWrite = contentWrite;
    }

    public String getEntryAccess() {
        return entryAccess;
    }

    public void setEntryAccess(String entryAccess) {
        this.entryAccess = entryAccess;
    }
}
