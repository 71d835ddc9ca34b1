/* Stand-in for the host API: check-out, cancel and check-in of an RMA entry (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.template.repository.NdRomEntry;
import com.blazesoft.template.repository.NdRomEntrySet;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.NdRomExplicitEntrySet;
import com.blazesoft.template.repository.NdRomImplicitEntrySet;
import com.blazesoft.template.repository.NdRomVersioningDirectory;

/**
 * A file acts on itself; a directory on the items directly in it.
 */
public class NdRmaVersioningOperations {

	private final NdRmaEntry entry;

	NdRmaVersioningOperations(NdRmaEntry entry) {
		this.entry = entry;
	}

	public void checkOut() throws NdRMAException {
		try {
			directory().checkOut(entrySet());
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
	}

	public void cancelCheckOut() throws NdRMAException {
		try {
			directory().cancelCheckOut(entrySet());
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
	}

	public void checkIn(String comment) throws NdRMAException {
		try {
			directory().checkIn(comment, entrySet());
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
	}

	private NdRomVersioningDirectory directory() throws NdRomException, NdRMAException {
		if (entry.getVersionId() != null) {
			throw new NdRMAException("Version " + entry.getVersionId() + " of " + entry.getLocation() + " cannot be changed");
		}
		if (entry instanceof NdRmaDirectory) {
			return (NdRomVersioningDirectory) entry.node;
		}
		return (NdRomVersioningDirectory) entry.node.getParentDirectory();
	}

	private NdRomEntrySet entrySet() throws NdRomException, NdRMAException {
		NdRomVersioningDirectory directory = directory();
		if (entry instanceof NdRmaDirectory) {
			return new NdRomImplicitEntrySet(directory, false, false);
		}
		return new NdRomExplicitEntrySet(directory, false, new NdRomEntry[] { entry.node });
	}
}
