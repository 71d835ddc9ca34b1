/* Stand-in for the host API: a list node of an instance tree (stubs/, see README). */
package com.blazesoft.template.engine;

import org.w3c.dom.Element;

public class NdInstantiationList extends NdInstantiationElement {

	NdInstantiationList(Element element) {
		super(element);
	}
}
