/* Stand-in for the host API: access to the versioning state of an RMA entry (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.repository.base.NdRepositoryEntryLockInfo;
import com.blazesoft.repository.base.NdRepositoryVersionResultSet;
import com.blazesoft.template.repository.NdRomEntry;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.NdRomExplicitEntrySet;
import com.blazesoft.template.repository.NdRomVersioningDirectory;

public class NdRmaVersioningInfo {

	private final NdRmaEntry entry;

	NdRmaVersioningInfo(NdRmaEntry entry) {
		this.entry = entry;
	}

	/**
	 * @return the state of the working file; a directory is never checked out or changed
	 */
	public NdRmaVersioningStatusInfo getVersioningStatusInfo() throws NdRMAException {
		if (entry instanceof NdRmaDirectory) {
			return new NdRmaVersioningStatusInfo(
					new NdRepositoryVersionResultSet(NdRepositoryVersionResultSet.UNCHANGED, null, null),
					new NdRepositoryEntryLockInfo(NdRepositoryEntryLockInfo.NOT_LOCKED, null));
		}
		try {
			NdRomVersioningDirectory directory = (NdRomVersioningDirectory) entry.node.getParentDirectory();
			NdRomExplicitEntrySet set = new NdRomExplicitEntrySet(directory, false, new NdRomEntry[] { entry.node });
			return new NdRmaVersioningStatusInfo(directory.getStatusInfos(set)[0], directory.getLockInfos(set)[0]);
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
	}
}
