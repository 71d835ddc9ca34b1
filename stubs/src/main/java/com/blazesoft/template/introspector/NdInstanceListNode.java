/* Stand-in for the host API: the list node the stand-in creates (stubs/, see README). */
package com.blazesoft.template.introspector;

import com.blazesoft.rma.NdRmaInstance;
import com.blazesoft.template.engine.NdInstantiationElement;

class NdInstanceListNode extends NdAbstractInstanceListNode {

	NdInstanceListNode(NdRmaInstance instance, NdInstantiationElement element) {
		super(instance, element);
	}
}
