/* Stand-in for the host API: an instance node that may be stored in a file of its own (stubs/, see README). */
package com.blazesoft.template.introspector;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaEditableFile;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaInstance;
import com.blazesoft.template.engine.NdInstantiationElement;
import com.blazesoft.template.engine.NdSourceInfo;

public abstract class NdAbstractInstanceNode extends NdInstanceElementNode {

	NdAbstractInstanceNode(NdRmaInstance instance, NdInstantiationElement element) {
		super(instance, element);
	}

	/**
	 * @return true when the node is stored in a file of its own
	 */
	public boolean hasSourceDefined() {
		return getSourceInfo() != null;
	}

	public NdSourceInfo getSourceInfo() {
		return getInstantiationElement().getSourceInfo();
	}

	/**
	 * @return the file the node is stored in, or null when it is not stored separately
	 */
	public NdRmaEditableFile getInstanceStoredSeparatelyFile() throws NdRMAException {
		NdSourceInfo source = getSourceInfo();
		if (source == null) {
			return null;
		}
		NdRmaEntry entry = getInstance().getFile().getRmaProject().lookupEntryByLocation(source.getLocation());
		if (!(entry instanceof NdRmaEditableFile)) {
			throw new NdRMAException("No instance file at " + source.getLocation());
		}
		return (NdRmaEditableFile) entry;
	}
}
