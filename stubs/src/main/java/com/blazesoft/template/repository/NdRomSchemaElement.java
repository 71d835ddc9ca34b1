/* Stand-in for the host API: the schema element an item is an instance of (stubs/, see README). */
package com.blazesoft.template.repository;

public class NdRomSchemaElement {

	private final NdRomSchemaElementInfo info;

	NdRomSchemaElement(NdRomSchemaElementInfo info) {
		this.info = info;
	}

	public NdRomSchemaElementInfo getSchemaElementInfo() {
		return info;
	}
}
