/*
 * Checked exception extending AdminException but not GroupAdminException, so a catch for
 * GroupAdminException does not catch it; it holds no state beyond message and cause.
 */
package com.pridatec.blaze.admin.group;

import com.pridatec.blaze.admin.AdminException;

public class NonUniqueGroupException extends AdminException {

	public NonUniqueGroupException() {
		super();
	}

	public NonUniqueGroupException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public NonUniqueGroupException(String message) {
		super(message);
	}

	public NonUniqueGroupException(Throwable throwable) {
		super(throwable);
	}

	private static final long serialVersionUID = 1073897746371915165L;

}
