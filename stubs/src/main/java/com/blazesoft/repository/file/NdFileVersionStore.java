/* Stand-in for the host API: in-memory versioning state of the entries of one repository folder (stubs/, see README). */
package com.blazesoft.repository.file;

import com.blazesoft.repository.base.NdRepositoryEntryLockInfo;
import com.blazesoft.repository.base.NdRepositoryVersionResultSet;
import com.blazesoft.template.repository.NdRomException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One store per repository folder, shared by every connection to that folder in this JVM. An item
 * seen for the first time while its file exists starts at version 1 with the file's content; one
 * first seen while absent has no version until it is checked in. Check-out records the user (an
 * entry checked out already, by anyone, cannot be checked out again);
 * cancel writes the last checked-in content back, or deletes an item added locally and never checked
 * in; check-in keeps the file's content as a new
 * version. Nothing survives the JVM.
 */
final class NdFileVersionStore {

	private static final Map<File, NdFileVersionStore> STORES = new HashMap<File, NdFileVersionStore>();

	private final Map<String, EntryState> entries = new HashMap<String, EntryState>();

	private NdFileVersionStore() {
	}

	static synchronized NdFileVersionStore forFolder(File canonicalFolder) {
		NdFileVersionStore store = STORES.get(canonicalFolder);
		if (store == null) {
			store = new NdFileVersionStore();
			STORES.put(canonicalFolder, store);
		}
		return store;
	}

	synchronized void checkOut(String key, File file, String user) throws NdRomException {
		EntryState state = state(key, file);
		if (state.checkedOutBy != null) {
			throw new NdRomException(key + " is already checked out by " + state.checkedOutBy);
		}
		if (state.currentVersion == 0 || !file.isFile()) {
			throw new NdRomException(key + " has no checked-in version to check out");
		}
		state.checkedOutBy = user;
	}

	synchronized void cancelCheckOut(String key, File file, String user) throws NdRomException {
		EntryState state = state(key, file);
		if (state.checkedOutBy == null && state.currentVersion == 0 && file.isFile()) {
			if (!file.delete()) {
				throw new NdRomException("Unable to delete " + key);
			}
			entries.remove(key);
			return;
		}
		assertCheckedOutBy(key, state, user);
		byte[] content = state.contents.get(state.currentVersion);
		if (content != null) {
			write(key, file, content);
		}
		state.checkedOutBy = null;
	}

	/**
	 * @param comment the check-in comment; this stand-in keeps no history, so it is not recorded
	 * @return the id of the new version
	 */
	synchronized String checkIn(String key, File file, String user, String comment) throws NdRomException {
		EntryState state = state(key, file);
		boolean added = state.currentVersion == 0 && file.isFile();
		if (!added) {
			assertCheckedOutBy(key, state, user);
		}
		state.currentVersion++;
		state.contents.put(state.currentVersion, file.isFile() ? read(file) : null);
		state.checkedOutBy = null;
		return String.valueOf(state.currentVersion);
	}

	/**
	 * Brings an entry that is not checked out back to its last checked-in content.
	 */
	synchronized void update(String key, File file) throws NdRomException {
		EntryState state = state(key, file);
		if (state.checkedOutBy != null || state.currentVersion == 0) {
			return;
		}
		byte[] content = state.contents.get(state.currentVersion);
		if (content != null && (!file.isFile() || !Arrays.equals(content, read(file)))) {
			write(key, file, content);
		}
	}

	synchronized NdRepositoryVersionResultSet getStatusInfo(String key, File file) throws NdRomException {
		EntryState state = state(key, file);
		String current = state.currentVersion == 0 ? null : String.valueOf(state.currentVersion);
		int status;
		if (!file.isFile()) {
			status = NdRepositoryVersionResultSet.DELETED;
		} else if (state.currentVersion == 0) {
			status = NdRepositoryVersionResultSet.ADDED;
		} else if (Arrays.equals(state.contents.get(state.currentVersion), read(file))) {
			status = NdRepositoryVersionResultSet.UNCHANGED;
		} else {
			status = NdRepositoryVersionResultSet.MODIFIED;
		}
		return new NdRepositoryVersionResultSet(status, current, current);
	}

	synchronized NdRepositoryEntryLockInfo getLockInfo(String key, File file, String user) throws NdRomException {
		EntryState state = state(key, file);
		if (state.checkedOutBy == null) {
			return new NdRepositoryEntryLockInfo(NdRepositoryEntryLockInfo.NOT_LOCKED, null);
		}
		int status = state.checkedOutBy.equals(user) ? NdRepositoryEntryLockInfo.LOCKED_BY_THIS_USER
				: NdRepositoryEntryLockInfo.LOCKED_BY_OTHER_USER;
		return new NdRepositoryEntryLockInfo(status, state.checkedOutBy);
	}

	/**
	 * @return the keys of the entries with a checked-in version
	 */
	synchronized List<String> getCheckedInKeys() {
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, EntryState> entry : entries.entrySet()) {
			if (entry.getValue().currentVersion > 0) {
				keys.add(entry.getKey());
			}
		}
		return keys;
	}

	synchronized boolean isLogicallyDeleted(String key, File file) throws NdRomException {
		return !file.isFile() && state(key, file).currentVersion > 0;
	}

	/**
	 * @return the content checked in as the given version
	 */
	synchronized byte[] getVersion(String key, File file, String versionId) throws NdRomException {
		EntryState state = state(key, file);
		byte[] content = null;
		try {
			content = state.contents.get(Integer.valueOf(versionId));
		} catch (NumberFormatException e) {
			// no such version
		}
		if (content == null) {
			throw new NdRomException("No version " + versionId + " of " + key);
		}
		return content;
	}

	/**
	 * @return a number that changes whenever this store writes the file
	 */
	synchronized int getRevision(String key, File file) throws NdRomException {
		return state(key, file).revision;
	}

	synchronized void write(String key, File file, byte[] content) throws NdRomException {
		EntryState state = state(key, file);
		try {
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(content);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new NdRomException("Unable to write " + key, e);
		}
		state.revision++;
	}

	private EntryState state(String key, File file) throws NdRomException {
		EntryState state = entries.get(key);
		if (state == null) {
			state = new EntryState();
			if (file.isFile()) {
				state.currentVersion = 1;
				state.contents.put(1, read(file));
			}
			entries.put(key, state);
		}
		return state;
	}

	private static void assertCheckedOutBy(String key, EntryState state, String user) throws NdRomException {
		if (state.checkedOutBy == null) {
			throw new NdRomException(key + " is not checked out");
		}
		if (!state.checkedOutBy.equals(user)) {
			throw new NdRomException(key + " is checked out by " + state.checkedOutBy);
		}
	}

	private static byte[] read(File file) throws NdRomException {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new NdRomException("Unable to read " + file, e);
		}
	}

	private static final class EntryState {
		String checkedOutBy;
		int currentVersion;
		int revision;
		final Map<Integer, byte[]> contents = new HashMap<Integer, byte[]>();
	}
}
