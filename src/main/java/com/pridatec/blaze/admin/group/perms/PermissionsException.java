package com.pridatec.blaze.admin.group.perms;

import com.pridatec.blaze.admin.AdminException;

/**
 * Represents exception that occurs during group permission operations.
 * 
 */
public class PermissionsException extends AdminException {

    /**
     * Default constructor
     */
    public PermissionsException() {
        super();
    }

    /**
     * Constructor
     * 
     * @param message Error message
     */
    public PermissionsException(String message) {
        super(message);
    }

    /**
     * Constructor
     * 
     * @param message  Error message
     * @param throwable Wrapped exception
     */
    public PermissionsException(String message, Throwable throwable) {
        super(message, throwable);
    }

    /**
     * Constructor
     * 
     * @param throwable Wrapped exception
     */
    public PermissionsException(Throwable throwable) {
        super(throwable);
    }

    private static final long serialVersionUID = 9094797688262885956L;

}
