package com.pridatec.blaze.props;

/**
 * This class is a generic exception that can be thrown due to any of the
 * property record management problems. This is a checked exception that
 * can be used to indicate when a persistence problem occurred.
 *
 */
public class PropertyManagerException extends Exception {

    /**
     * Creates an empty exception.
     */
    public PropertyManagerException() {
        // The message and cause are left null.
        super();
    }//end init()

    /**
     * Exception with a message.
     * @param message Message explaining the exception.
     */
    public PropertyManagerException(String message) {
        super(message);
    }//end init()

    /**
     * Constructs an exception with a message.
     * @param message The exception message
     * @param cause The cause for the exception.
     */
    public PropertyManagerException(String message, Throwable cause) {
        super(message, cause);
    }//end init()

    /**
     * Wraps an exception form another system.
     * @param cause The cause for the exception.
     */
    public PropertyManagerException(Throwable cause) {
        // The message becomes the cause's toString, as Exception(Throwable) does.
        super(cause);
    }//end init()

}//end PropertyManagerException
