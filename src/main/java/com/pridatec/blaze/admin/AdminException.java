/*
 * Checked exception at the root of the administration code; its four constructors pass a message,
 * a cause, both or neither straight to Exception.
 */
package com.pridatec.blaze.admin;

public class AdminException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AdminException()
	{
		super();
	}

	public AdminException(String message)
	{
		super(message);
	}

	public AdminException(Throwable sourceThrowable)
	{
		super(sourceThrowable);
	}

	public AdminException(String message, Throwable sourceThrowable)
	{
		super(message, sourceThrowable);
	}

}
