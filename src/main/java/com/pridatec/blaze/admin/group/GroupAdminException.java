/*
 * Checked exception raised by the group data store; it extends AdminException, so callers may
 * catch either type, and each constructor forwards its arguments unchanged.
 */
package com.pridatec.blaze.admin.group;

import com.pridatec.blaze.admin.AdminException;

public class GroupAdminException extends AdminException
{
	private static final long serialVersionUID = 9094797688262885956L;

	public GroupAdminException()
	{
		super();
	}

	public GroupAdminException(String message)
	{
		super(message);
	}

	public GroupAdminException(String message, Throwable throwable)
	{
		super(message, throwable);
	}

	public GroupAdminException(Throwable throwable)
	{
		super(throwable);
	}	
	
}
