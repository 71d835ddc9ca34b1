/* Stand-in for the host API: looks up the schema type of items (stubs/, see README). */
package com.blazesoft.template.repository;

public class NdRomSchemaManager {

	private final NdRomConnectionContext context;

	NdRomSchemaManager(NdRomConnectionContext context) {
		this.context = context;
	}

	public NdRomSchemaElement lookupSchemaElement(NdRomItem item) throws NdRomException {
		return new NdRomSchemaElement(NdRomSchemaElementInfo.fromRoot(
				context.getFileRepository().getDocument(item.getLocation()).getDocumentElement()));
	}
}
