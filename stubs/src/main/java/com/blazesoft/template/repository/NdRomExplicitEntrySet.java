/* Stand-in for the host API: an entry set naming its entries (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.repository.naming.NdLocation;

import java.util.List;

public class NdRomExplicitEntrySet extends NdRomEntrySet {

	private final boolean recursive;
	private final NdRomEntry[] entries;

	/**
	 * @param recursive whether a directory among the entries stands for its whole subtree rather
	 *            than the items directly in it
	 */
	public NdRomExplicitEntrySet(NdRomVersioningDirectory directory, boolean recursive, NdRomEntry[] entries) {
		super(directory);
		this.recursive = recursive;
		this.entries = entries.clone();
	}

	void collectItems(NdFileRepository repository, List<NdLocation> items) throws NdRomException {
		for (NdRomEntry entry : entries) {
			if (entry instanceof NdRomDirectory) {
				collectDirectoryItems(repository, entry.getLocation(), recursive, items);
			} else {
				items.add(entry.getLocation());
			}
		}
	}
}
