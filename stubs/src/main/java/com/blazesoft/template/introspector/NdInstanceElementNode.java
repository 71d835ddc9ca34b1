/* Stand-in for the host API: a node of an instance as the editor sees it (stubs/, see README). */
package com.blazesoft.template.introspector;

import com.blazesoft.rma.NdRmaInstance;
import com.blazesoft.template.engine.NdInstantiationElement;
import com.blazesoft.template.engine.NdInstantiationList;

/**
 * Wraps one node of the instance tree of an RMA instance.
 */
public class NdInstanceElementNode {

	private final NdRmaInstance instance;
	private final NdInstantiationElement element;

	NdInstanceElementNode(NdRmaInstance instance, NdInstantiationElement element) {
		this.instance = instance;
		this.element = element;
	}

	/**
	 * @return a list node for a list, else an instance node
	 */
	public static NdInstanceElementNode createNode(NdRmaInstance instance, NdInstantiationElement element) {
		if (element instanceof NdInstantiationList) {
			return new NdInstanceListNode(instance, element);
		}
		return new NdInstanceNode(instance, element);
	}

	public NdRmaInstance getInstance() {
		return instance;
	}

	public NdInstantiationElement getInstantiationElement() {
		return element;
	}
}
