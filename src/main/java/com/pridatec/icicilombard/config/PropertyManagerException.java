package com.pridatec.icicilombard.config;

/**
 * Unchecked exception for a properties file that cannot be read or a key that has no value.
 * Unchecked because the PropertyManager constructor and getValue declare nothing.
 */
public class PropertyManagerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PropertyManagerException(String message) {
		super(message);
	}

	public PropertyManagerException(Throwable cause) {
		super(cause);
	}
}
