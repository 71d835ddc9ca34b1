package com.pridatec.icicilombard.customproviders;

import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.engine.NdTemplateException;
import com.blazesoft.template.repository.provider.NdPromSrlFunctionsProvider;
import com.blazesoft.template.repository.provider.NdPromSrlRulesetsProvider;

/**
 * <p>Description: Lists the SRL functions and SRL rulesets of the current
 * project through the Blaze providers.</p>
 */
public class EntityExtractorUtils {

    /**
     * Returns the SRL functions of the current project.
     *
     * @return a list of SRL functions
     */
    public String[] getSRLFunctions(NdProviderContext context) throws NdTemplateException {
        // Failures reach the caller here, whereas getSRLRulesets turns them into an empty array.
        return extractEntities(context, 12);
    }

    /**
     * Returns the SRL rulesets of the current project.
     *
     * @return a list of SRL rulesets, empty if they cannot be retrieved
     */
    public String[] getSRLRulesets(NdProviderContext context) throws NdTemplateException {
        try {
            return extractEntities(context, 16);
        } catch (NdTemplateException ex) {
            // Any NdTemplateException, from the provider or from an unknown type code, yields an
            // empty array instead.
            return new String[0];
        }
    }

    // 12 selects SRL functions, 16 selects SRL rulesets
    private String[] extractEntities(NdProviderContext context, int entityType) throws NdTemplateException {
        // Any code other than 12 or 16 throws NdTemplateException.
        if (entityType == 12)
            return new NdPromSrlFunctionsProvider().getAllowedInstantiationValues(context);
        else if (entityType == 16)
            return new NdPromSrlRulesetsProvider().getAllowedInstantiationValues(context);
        else
            throw new NdTemplateException();
    }
}
