/* Stand-in for the host API: a provider that describes its arguments to the designer (stubs/, see README). */
package com.blazesoft.template.engine.provider;

import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.engine.NdTemplateException;

public interface NdDesignProvider {

	NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) throws NdTemplateException;
}
