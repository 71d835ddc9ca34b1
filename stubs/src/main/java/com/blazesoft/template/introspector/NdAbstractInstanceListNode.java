/* Stand-in for the host API: a list node of an instance (stubs/, see README). */
package com.blazesoft.template.introspector;

import com.blazesoft.rma.NdRmaInstance;
import com.blazesoft.template.engine.NdInstantiationElement;

public abstract class NdAbstractInstanceListNode extends NdAbstractInstanceNode {

	NdAbstractInstanceListNode(NdRmaInstance instance, NdInstantiationElement element) {
		super(instance, element);
	}

	/**
	 * @return the list item at the index, or null
	 */
	public NdInstanceNode getListItemNode(int index) {
		NdInstantiationElement list = getInstantiationElement();
		if (index < 0 || index >= list.getElementCount()) {
			return null;
		}
		return new NdInstanceNode(getInstance(), list.getElement(index));
	}

	public NdInstantiationElement getInstantantiationElement() {
		return getInstantiationElement();
	}
}
