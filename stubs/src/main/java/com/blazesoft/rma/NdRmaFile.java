/* Stand-in for the host API: an instance file of an opened RMA project (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.template.engine.NdInstantiation;
import com.blazesoft.template.repository.NdPromEntry;
import com.blazesoft.template.repository.NdPromItem;
import com.blazesoft.template.repository.NdRomException;

import org.w3c.dom.Element;

/**
 * A file stored separately from the instance it belongs to names that instance on its XML root:
 * "rootInstance" (location of the root instance file), "subInstancePath" (uid path of the node in
 * it) and "subInstanceSection".
 */
public abstract class NdRmaFile extends NdRmaEntry {

	NdRmaFile(NdRmaProject project, NdPromEntry node, String versionId) {
		super(project, node, versionId);
	}

	/**
	 * @return the file of the instance this file belongs to; itself when it is not stored
	 *         separately
	 */
	public NdRmaFile getRootInstanceFile() throws NdRMAException {
		String root = rootAttribute("rootInstance");
		if (root == null) {
			return this;
		}
		NdRmaEntry entry = getRmaProject().lookupEntryByLocation(NdLocationFactory.createLocation(root));
		if (!(entry instanceof NdRmaFile)) {
			throw new NdRMAException("No root instance file at " + root);
		}
		return (NdRmaFile) entry;
	}

	/**
	 * @return the uid path of this file's node in the root instance, or null
	 */
	public String getSubInstancePath() throws NdRMAException {
		return rootAttribute("subInstancePath");
	}

	public String getSubInstanceSectionName() throws NdRMAException {
		return rootAttribute("subInstanceSection");
	}

	/**
	 * @return the instance tree of the working file, or of the version this entry shows
	 */
	NdInstantiation content() throws NdRMAException {
		try {
			if (getVersionId() != null) {
				return new NdInstantiation(fileRepository().readVersion(getLocation(), getVersionId()).getDocumentElement());
			}
			return (NdInstantiation) ((NdPromItem) node).getItemContent();
		} catch (NdRomException e) {
			throw new NdRMAException(e.getMessage(), e);
		}
	}

	String rootAttribute(String name) throws NdRMAException {
		Element root = content().getXmlElement();
		return root.hasAttribute(name) ? root.getAttribute(name) : null;
	}
}
