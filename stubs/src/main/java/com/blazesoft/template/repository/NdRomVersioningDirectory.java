/* Stand-in for the host API: a directory whose items are under version control (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.base.NdRepositoryEntryLockInfo;
import com.blazesoft.repository.base.NdRepositoryVersionResultSet;

/**
 * Versioning acts on the items an entry set covers, for the user of the connection.
 */
public interface NdRomVersioningDirectory extends NdRomDirectory {

	void checkOut(NdRomEntrySet entrySet) throws NdRomException;

	/**
	 * Puts the last checked-in content back and releases the check-out.
	 */
	void cancelCheckOut(NdRomEntrySet entrySet) throws NdRomException;

	/**
	 * Keeps each item's content as a new version and releases the check-out.
	 */
	void checkIn(String comment, NdRomEntrySet entrySet) throws NdRomException;

	/**
	 * Brings items that are not checked out back to their last checked-in content.
	 */
	void update(NdRomEntrySet entrySet) throws NdRomException;

	/**
	 * @return one result per item, in the order of the set
	 */
	NdRepositoryVersionResultSet[] getStatusInfos(NdRomEntrySet entrySet) throws NdRomException;

	/**
	 * @return one result per item, in the order of the set
	 */
	NdRepositoryEntryLockInfo[] getLockInfos(NdRomEntrySet entrySet) throws NdRomException;
}
