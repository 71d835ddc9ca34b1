/* Stand-in for the host API: the versioning lock of one entry (stubs/, see README). */
package com.blazesoft.repository.base;

/**
 * Lock status: 0 not checked out, 1 checked out by another user, 2 checked out by the user of the
 * connection that asked.
 */
public class NdRepositoryEntryLockInfo {

	public static final int NOT_LOCKED = 0;
	public static final int LOCKED_BY_OTHER_USER = 1;
	public static final int LOCKED_BY_THIS_USER = 2;

	private final int lockStatus;
	private final String lockOwner;

	public NdRepositoryEntryLockInfo(int lockStatus, String lockOwner) {
		this.lockStatus = lockStatus;
		this.lockOwner = lockOwner;
	}

	public int getLockStatus() {
		return lockStatus;
	}

	/**
	 * @return the user who checked the entry out, or null
	 */
	public String getLockOwner() {
		return lockOwner;
	}
}
