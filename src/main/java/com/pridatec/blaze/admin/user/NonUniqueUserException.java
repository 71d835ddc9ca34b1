/*
 * Exception type under AdminException that callers can catch apart from other admin errors; each
 * of its four constructors hands the optional message and cause unchanged to the superclass.
 */
package com.pridatec.blaze.admin.user;

import com.pridatec.blaze.admin.AdminException;

public class NonUniqueUserException extends AdminException {
    
    private static final long serialVersionUID = 1073897746371915165L;

    public NonUniqueUserException() {
        super();
       
    }
    
    public NonUniqueUserException(String message) {
        super(message);
    }
    
    public NonUniqueUserException(String message, Throwable cause) {
        super(message, cause);
      
    }

    public NonUniqueUserException(Throwable cause) {
        super(cause);
        
    }



}
