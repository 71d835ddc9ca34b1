/* Stand-in for the host API: the instance held by an RMA instance file (stubs/, see README). */
package com.blazesoft.rma;

import com.blazesoft.template.engine.NdInstantiation;
import com.blazesoft.template.engine.NdInstantiationElement;
import com.blazesoft.template.introspector.NdInstanceElementNode;

/**
 * A section is a top-level node of the instance, named by its display name; a node path is the
 * uid path of a node from its section (from the root when no section is given).
 */
public class NdRmaInstance {

	private final NdRmaFile file;
	private final NdInstantiation instantiation;

	NdRmaInstance(NdRmaFile file, NdInstantiation instantiation) {
		this.file = file;
		this.instantiation = instantiation;
	}

	public NdRmaFile getFile() {
		return file;
	}

	/**
	 * @return the instance tree (stand-in internals)
	 */
	public NdInstantiation getInstantiation() {
		return instantiation;
	}

	/**
	 * @param mustExist whether a missing node is an error rather than null
	 */
	public NdInstanceElementNode lookupInstanceElementNode(String sectionName, String nodePath, boolean mustExist)
			throws NdRMAException {
		NdInstantiationElement start = instantiation;
		if (sectionName != null && sectionName.length() > 0) {
			start = instantiation.lookup(sectionName);
		}
		NdInstantiationElement element = start == null ? null
				: start.lookupUidPath(nodePath == null ? "" : nodePath);
		if (element == null) {
			if (mustExist) {
				throw new NdRMAException("No node " + nodePath + " in section " + sectionName + " of " + file.getLocation());
			}
			return null;
		}
		return NdInstanceElementNode.createNode(this, element);
	}

	/**
	 * Removes a list item from the instance; saving the file writes the change.
	 */
	public void deleteListNode(NdInstanceElementNode node) throws NdRMAException {
		if (node == null || node.getInstantiationElement().getParent() == null) {
			throw new NdRMAException("No list item to delete");
		}
		node.getInstantiationElement().remove();
	}
}
