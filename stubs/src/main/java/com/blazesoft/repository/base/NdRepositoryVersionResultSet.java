/* Stand-in for the host API: the version state of one entry (stubs/, see README). */
package com.blazesoft.repository.base;

/**
 * Version status: 0 the working file equals the last checked-in version, 1 added (never checked
 * in), 2 modified since the last check-in, 3 deleted since the last check-in (or the deletion was
 * checked in).
 */
public class NdRepositoryVersionResultSet {

	public static final int UNCHANGED = 0;
	public static final int ADDED = 1;
	public static final int MODIFIED = 2;
	public static final int DELETED = 3;

	private final int versionStatus;
	private final String currentVersionId;
	private final String workingVersionId;

	public NdRepositoryVersionResultSet(int versionStatus, String currentVersionId, String workingVersionId) {
		this.versionStatus = versionStatus;
		this.currentVersionId = currentVersionId;
		this.workingVersionId = workingVersionId;
	}

	public int getVersionStatus() {
		return versionStatus;
	}

	/**
	 * @return the id of the last checked-in version, or null if there is none
	 */
	public String getCurrentVersionId() {
		return currentVersionId;
	}

	/**
	 * @return the id of the version the working file started from, or null if there is none
	 */
	public String getWorkingVersionId() {
		return workingVersionId;
	}
}
