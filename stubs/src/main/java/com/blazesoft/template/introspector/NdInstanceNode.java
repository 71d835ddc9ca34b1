/* Stand-in for the host API: an instance node that is not a list (stubs/, see README). */
package com.blazesoft.template.introspector;

import com.blazesoft.rma.NdRmaInstance;
import com.blazesoft.template.engine.NdInstantiationElement;

public class NdInstanceNode extends NdAbstractInstanceNode {

	NdInstanceNode(NdRmaInstance instance, NdInstantiationElement element) {
		super(instance, element);
	}
}
