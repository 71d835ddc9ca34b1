/* Stand-in for the host API: an entry set covering what a directory holds (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.repository.naming.NdLocation;

import java.util.List;

public class NdRomImplicitEntrySet extends NdRomEntrySet {

	private final boolean includeDirectories;
	private final boolean recursive;

	/**
	 * @param includeDirectories whether the directories themselves belong to the set; they carry
	 *            no versioning state in this stand-in, so only items are acted on either way
	 * @param recursive whether the whole subtree belongs to the set, rather than the items
	 *            directly in the directory
	 */
	public NdRomImplicitEntrySet(NdRomVersioningDirectory directory, boolean includeDirectories, boolean recursive) {
		super(directory);
		this.includeDirectories = includeDirectories;
		this.recursive = recursive;
	}

	boolean isRecursive() {
		return recursive;
	}

	void collectItems(NdFileRepository repository, List<NdLocation> items) throws NdRomException {
		collectDirectoryItems(repository, getDirectory().getLocation(), recursive, items);
	}
}
