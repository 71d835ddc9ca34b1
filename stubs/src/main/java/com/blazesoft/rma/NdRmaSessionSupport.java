/* Stand-in for the host API: session helpers for RMA entries (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.repository.file.NdFileRepositoryConnection;
import com.blazesoft.repository.naming.NdLocationFactory;

public class NdRmaSessionSupport {

	private NdRmaSessionSupport() {
	}

	/**
	 * @return the entry of the session's project at the path (from the repository root), or null
	 */
	public static NdRmaEntry getEntryByPath(NdRmaSession session, String path) throws NdRMAException {
		NdRmaProject project = session.getProject();
		if (project == null) {
			throw new NdRMAException("No project is open in this session");
		}
		return project.lookupEntryByLocation(NdLocationFactory.createLocation(path));
	}

	/**
	 * @return the folder the repository was opened on
	 */
	public static String getRepositoryLocationAsString(NdRmaRepository repository) {
		return ((NdFileRepositoryConnection) repository.getRepositoryConnection()).getRepositoryFolder();
	}

	public static NdRmaEditableFile getEntryAsEditableFile(NdRmaEntry entry) throws NdRMAException {
		if (!(entry instanceof NdRmaEditableFile)) {
			throw new NdRMAException("Not an instance file: " + entry);
		}
		return (NdRmaEditableFile) entry;
	}

	public static NdRmaInstance getEntryAsInstance(NdRmaEntry entry) throws NdRMAException {
		return getEntryAsEditableFile(entry).getInstance();
	}
}
