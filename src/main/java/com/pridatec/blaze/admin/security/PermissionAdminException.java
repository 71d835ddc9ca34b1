/*
 * Exception for permission store operations. Its four constructors pass a message, a cause, or
 * both straight to AdminException.
 */
package com.pridatec.blaze.admin.security;

import com.pridatec.blaze.admin.AdminException;

public class PermissionAdminException extends AdminException {

	public PermissionAdminException() {
		super();
	}

	public PermissionAdminException(String message) {
		super(message);
	}

	public PermissionAdminException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public PermissionAdminException(Throwable throwable) {
		super(throwable);
	}

	private static final long serialVersionUID = 9094797688262885956L;

}
