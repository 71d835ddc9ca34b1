/* Stand-in for the host API: a directory of an opened RMA project (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.template.repository.NdPromEntry;
import com.blazesoft.template.repository.NdRomDirectory;
import com.blazesoft.template.repository.NdRomEntry;
import com.blazesoft.template.repository.NdRomException;

import java.util.ArrayList;
import java.util.List;

public class NdRmaDirectory extends NdRmaEntry {

	NdRmaDirectory(NdRmaProject project, NdPromEntry node) {
		super(project, node, null);
	}

	/**
	 * @return the entries of the directory the project's exclusion filter lets through
	 */
	public NdRmaEntry[] getEntries() throws NdRMAException {
		try {
			List<NdRmaEntry> entries = new ArrayList<NdRmaEntry>();
			for (NdRomEntry child : ((NdRomDirectory) node).getEntries()) {
				NdRmaEntry entry = getRmaProject().wrap(child);
				if (entry != null) {
					entries.add(entry);
				}
			}
			return entries.toArray(new NdRmaEntry[entries.size()]);
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
	}
}
