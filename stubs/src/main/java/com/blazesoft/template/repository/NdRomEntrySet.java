/* Stand-in for the host API: the entries a versioning operation acts on (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.repository.naming.NdLocation;

import java.util.List;

/**
 * Only items are versioned; directories in a set stand for the items they hold.
 */
public abstract class NdRomEntrySet {

	private final NdRomVersioningDirectory directory;

	NdRomEntrySet(NdRomVersioningDirectory directory) {
		this.directory = directory;
	}

	public NdRomVersioningDirectory getDirectory() {
		return directory;
	}

	/**
	 * Adds the items the set covers, in its order.
	 */
	abstract void collectItems(NdFileRepository repository, List<NdLocation> items) throws NdRomException;

	static void collectDirectoryItems(NdFileRepository repository, NdLocation directory, boolean recursive,
			List<NdLocation> items) throws NdRomException {
		for (NdLocation location : repository.list(directory)) {
			if (repository.isDirectory(location)) {
				if (recursive) {
					collectDirectoryItems(repository, location, true, items);
				}
			} else {
				items.add(location);
			}
		}
	}
}
