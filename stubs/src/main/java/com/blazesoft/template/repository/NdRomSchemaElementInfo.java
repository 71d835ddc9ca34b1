/* Stand-in for the host API: the schema type of an item (stubs/, see README). */
package com.blazesoft.template.repository;

import org.w3c.dom.Element;

/**
 * Read from the attributes "type", "contentType" and "subType" of the item's XML root; a missing
 * or non-numeric one is -1. Type 51 is a project.
 */
public class NdRomSchemaElementInfo {

	public static final int PROJECT_TYPE = 51;

	private final int type;
	private final int contentType;
	private final int subType;

	public NdRomSchemaElementInfo(int type, int contentType, int subType) {
		this.type = type;
		this.contentType = contentType;
		this.subType = subType;
	}

	static NdRomSchemaElementInfo fromRoot(Element root) {
		return new NdRomSchemaElementInfo(intAttribute(root, "type"), intAttribute(root, "contentType"),
				intAttribute(root, "subType"));
	}

	private static int intAttribute(Element root, String name) {
		try {
			return Integer.parseInt(root.getAttribute(name).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public int getType() {
		return type;
	}

	public int getContentType() {
		return contentType;
	}

	public int getSubType() {
		return subType;
	}
}
