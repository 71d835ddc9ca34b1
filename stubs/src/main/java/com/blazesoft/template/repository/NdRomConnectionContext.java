/* Stand-in for the host API: what an open repository connection gives access to (stubs/, see README). */
package com.blazesoft.template.repository;

import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.repository.naming.NdLocationFactory;

public class NdRomConnectionContext {

	private final NdFileRepository repository;

	NdRomConnectionContext(NdFileRepository repository) {
		this.repository = repository;
	}

	public NdRomDirectory getRoot() {
		return new NdFileRomDirectory(this, NdLocationFactory.createLocation("/"), null);
	}

	public NdRomSchemaManager getSchemaManager() {
		return new NdRomSchemaManager(this);
	}

	public NdPromProjectFactory getProjectFactory() {
		return new NdPromProjectFactory(this);
	}

	/**
	 * @return the open folder behind this context (stand-in internals)
	 */
	public NdFileRepository getFileRepository() {
		return repository;
	}
}
