/*
 * A checked exception for change-management failures; its constructors pass the message and cause
 * straight to Exception, so lower-level errors can be wrapped.
 */
package com.pridatec.blaze.change;

public class ChangeManagerException extends java.lang.Exception {

	private static final long serialVersionUID = 1073897746371915165L;

	public ChangeManagerException(){
		super();
	}

	public ChangeManagerException(String aMessage, Throwable aThrowable){
		super(aMessage, aThrowable);
	}

	public ChangeManagerException(String aMessage){
		super(aMessage);
	}

	public ChangeManagerException(Throwable aThrowable){
		super(aThrowable);
	}
}
