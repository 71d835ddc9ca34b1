package com.pridatec.icicilombard.dataAccess;

/**
 * Thrown when the JdbcConnectionFactory cannot supply a connection.
 */
public class JdbcConnectionFactoryException extends Exception {
	private Throwable wrappedException;

public JdbcConnectionFactoryException() {
	super();
}
/**
 * @param msg java.lang.String
 */
public JdbcConnectionFactoryException(String msg) {
	super(msg);
}

	/**
	 * @param msg java.lang.String
	 * @param wrappedException the cause, whose description is appended to the message
	 */
	public JdbcConnectionFactoryException(String msg, Throwable wrappedException) {
		// The cause appears only in the message. getWrappedException returns null for exceptions
		// built with this constructor.
		super(msg + "\nWrapped exception: " + wrappedException.toString());
	}

	/**
	 * @param wrappedException the exception to wrap
	 */
	public JdbcConnectionFactoryException(Throwable wrappedException) {
		// Only this constructor stores the cause for getWrappedException. The cause is not passed
		// to the superclass.
		super("Wrapped exception: " + wrappedException);
		setWrappedException(wrappedException);
	}


	public Throwable getWrappedException() {
		return wrappedException;
	}

	protected void setWrappedException(Throwable newWrappedException)
	{
		wrappedException = newWrappedException;
	}
}
