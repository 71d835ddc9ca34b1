/* Stand-in for the host API: the versioning state of an RMA entry (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.repository.base.NdRepositoryEntryLockInfo;
import com.blazesoft.repository.base.NdRepositoryVersionResultSet;

public class NdRmaVersioningStatusInfo {

	private final NdRepositoryVersionResultSet versionResultSet;
	private final NdRepositoryEntryLockInfo lockInfo;

	NdRmaVersioningStatusInfo(NdRepositoryVersionResultSet versionResultSet, NdRepositoryEntryLockInfo lockInfo) {
		this.versionResultSet = versionResultSet;
		this.lockInfo = lockInfo;
	}

	/**
	 * @return the version the working file started from, or null if it was never checked in
	 */
	public String getWorkingVersionId() {
		return versionResultSet.getWorkingVersionId();
	}

	public NdRepositoryVersionResultSet getVersionResultSet() {
		return versionResultSet;
	}

	public NdRepositoryEntryLockInfo getLockInfo() {
		return lockInfo;
	}
}
