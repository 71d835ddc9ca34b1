/* Stand-in for the host API: the properties of an RMA view (stubs/, see README). */
package com.blazesoft.rma;

public class NdRmaViewProperties {

	private boolean readOnly;

	NdRmaViewProperties() {
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
}
