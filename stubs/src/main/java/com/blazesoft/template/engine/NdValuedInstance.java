/* Stand-in for the host API: a value holder of an instance tree (stubs/, see README). */
package com.blazesoft.template.engine;

import org.w3c.dom.Element;

public class NdValuedInstance extends NdInstantiationElement {

	NdValuedInstance(Element element) {
		super(element);
	}

	/**
	 * @return the stored value ("" when none is stored)
	 */
	public String getValue() {
		return getXmlElement().getAttribute("value");
	}

	/**
	 * Changes the value in the item's document; saving the item writes it.
	 */
	public void setValue(String value) {
		if (value == null) {
			getXmlElement().removeAttribute("value");
		} else {
			getXmlElement().setAttribute("value", value);
		}
		markModified();
	}
}
