/* Stand-in for the host API: a folder of the repository, with the versioning of its items (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.base.NdRepositoryEntryLockInfo;
import com.blazesoft.repository.base.NdRepositoryVersionResultSet;
import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.template.repository.security.NdPromDirectoryEntriesListAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromDirectoryEntryLookupAuthorizationRequest;
import com.blazesoft.template.repository.security.NdPromDirectoryVersioningAuthorizationRequest;

import java.util.ArrayList;
import java.util.List;

class NdFileRomDirectory extends NdFileRomEntry implements NdRomVersioningDirectory, NdPromDirectory {

	NdFileRomDirectory(NdRomConnectionContext context, NdLocation location, NdFileRomProject project) {
		super(context, location, project);
	}

	public NdRomEntry[] getEntries() throws NdRomException {
		check(new NdPromDirectoryEntriesListAuthorizationRequest(this, true));
		List<NdRomEntry> entries = new ArrayList<NdRomEntry>();
		for (NdLocation child : repository().list(location)) {
			NdFileRomEntry entry = create(context, child, project);
			if (entry != null) {
				entries.add(entry);
			}
		}
		return entries.toArray(new NdRomEntry[entries.size()]);
	}

	public NdRomEntry lookupEntry(NdLocation location) throws NdRomException {
		check(new NdPromDirectoryEntryLookupAuthorizationRequest(this, true));
		return create(context, this.location.resolve(location), project);
	}

	public NdRomEntry getRomEntry() {
		return this;
	}

	public void checkOut(NdRomEntrySet entrySet) throws NdRomException {
		for (NdLocation item : items(entrySet, true)) {
			repository().checkOut(item);
		}
	}

	public void cancelCheckOut(NdRomEntrySet entrySet) throws NdRomException {
		for (NdLocation item : items(entrySet, true)) {
			repository().cancelCheckOut(item);
		}
	}

	public void checkIn(String comment, NdRomEntrySet entrySet) throws NdRomException {
		for (NdLocation item : items(entrySet, true)) {
			repository().checkIn(item, comment);
		}
	}

	/**
	 * A directory's entry set also covers the items checked in elsewhere that are missing here.
	 */
	public void update(NdRomEntrySet entrySet) throws NdRomException {
		List<NdLocation> items = items(entrySet, true);
		if (entrySet instanceof NdRomImplicitEntrySet) {
			repository().collectMissingItems(entrySet.getDirectory().getLocation(),
					((NdRomImplicitEntrySet) entrySet).isRecursive(), items);
		}
		for (NdLocation item : items) {
			repository().update(item);
		}
	}

	public NdRepositoryVersionResultSet[] getStatusInfos(NdRomEntrySet entrySet) throws NdRomException {
		List<NdLocation> items = items(entrySet, false);
		NdRepositoryVersionResultSet[] infos = new NdRepositoryVersionResultSet[items.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = repository().getStatusInfo(items.get(i));
		}
		return infos;
	}

	public NdRepositoryEntryLockInfo[] getLockInfos(NdRomEntrySet entrySet) throws NdRomException {
		List<NdLocation> items = items(entrySet, false);
		NdRepositoryEntryLockInfo[] infos = new NdRepositoryEntryLockInfo[items.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = repository().getLockInfo(items.get(i));
		}
		return infos;
	}

	/**
	 * @param primary true for a versioning command, false for a status read, whose versioning
	 *        request is only a prerequisite of the read
	 */
	private List<NdLocation> items(NdRomEntrySet entrySet, boolean primary) throws NdRomException {
		check(new NdPromDirectoryVersioningAuthorizationRequest(this, primary));
		List<NdLocation> items = new ArrayList<NdLocation>();
		entrySet.collectItems(repository(), items);
		return items;
	}
}
