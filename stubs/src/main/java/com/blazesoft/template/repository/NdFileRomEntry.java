/* Stand-in for the host API: the file-backed entry behind the ROM and PROM interfaces (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.repository.naming.NdLocation;
import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.template.repository.security.NdPromAuthorizationException;
import com.blazesoft.template.repository.security.NdPromAuthorizationRequest;

/**
 * An entry is its location in an open folder, plus the project it was looked up through (null
 * when it was reached from the root); only entries of a project pass their reads and writes to
 * the authorization manager.
 */
abstract class NdFileRomEntry implements NdPromEntry {

	final NdRomConnectionContext context;
	final NdLocation location;
	final NdFileRomProject project;

	NdFileRomEntry(NdRomConnectionContext context, NdLocation location, NdFileRomProject project) {
		this.context = context;
		this.location = location;
		this.project = project;
	}

	/**
	 * @return the entry at an absolute location, or null if there is none
	 */
	static NdFileRomEntry create(NdRomConnectionContext context, NdLocation location, NdFileRomProject project)
			throws NdRomException {
		NdFileRepository repository = context.getFileRepository();
		if (repository.isDirectory(location)) {
			return new NdFileRomDirectory(context, location, project);
		}
		if (!repository.isItem(location)) {
			return null;
		}
		NdRomSchemaElementInfo info = NdRomSchemaElementInfo.fromRoot(
				repository.getDocument(location).getDocumentElement());
		if (info.getType() == NdRomSchemaElementInfo.PROJECT_TYPE) {
			return new NdFileRomProject(context, location, project);
		}
		return new NdFileRomItem(context, location, project);
	}

	NdFileRepository repository() {
		return context.getFileRepository();
	}

	void check(NdPromAuthorizationRequest request) throws NdPromAuthorizationException {
		if (project != null) {
			repository().checkPromAuthorization(request);
		}
	}

	public NdLocation getLocation() {
		return location;
	}

	public String getStorageName() {
		return repository().getStorageName(location);
	}

	public String getDisplayName() {
		return location.getName();
	}

	public NdRomDirectory getParentDirectory() throws NdRomException {
		NdLocation parent = location.getParent();
		return parent == null ? null : new NdFileRomDirectory(context, parent, project);
	}

	public NdRomDirectory getRomRoot() {
		return new NdFileRomDirectory(context, NdLocationFactory.createLocation("/"), project);
	}

	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && ((NdFileRomEntry) obj).location.equals(location)
				&& ((NdFileRomEntry) obj).context == context;
	}

	public int hashCode() {
		return location.hashCode();
	}

	public String toString() {
		return location.toString();
	}
}
