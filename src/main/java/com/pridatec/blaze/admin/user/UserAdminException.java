/*
 * General error type for the user stores, thrown by the factory and the database store; its four
 * constructors forward the message and cause to AdminException without change.
 */
package com.pridatec.blaze.admin.user;

import com.pridatec.blaze.admin.AdminException;

public class UserAdminException extends AdminException {
    
    private static final long serialVersionUID = 1073897746371915165L;

    public UserAdminException() {
        super();
       
    }
    
    public UserAdminException(String message) {
        super(message);
    }
    
    public UserAdminException(String message, Throwable cause) {
        super(message, cause);
      
    }

    public UserAdminException(Throwable cause) {
        super(cause);
        
    }


}
