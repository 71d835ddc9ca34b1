/*
 * Supplies the allowed values of a list field by collecting, from an instance file in the project,
 * the values of every element whose display name equals the configured key. setArgs sets the file
 * path and the key name. getAllowedInstantiationValues calls getListValues, which loads the file,
 * clears collectedValues and walks the tree with collectValues. The last successful list is kept
 * in _storedValues.
 */
package com.pridatec.icicilombard.customproviders;

import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.template.engine.NdDefaultConstrainedListProvider;
import com.blazesoft.template.engine.NdInstantiation;
import com.blazesoft.template.engine.NdInstantiationElement;
import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.engine.NdProviderStaticArg;
import com.blazesoft.template.engine.NdTemplateException;
import com.blazesoft.template.engine.NdValuedInstance;
import com.blazesoft.template.engine.provider.NdDesignProvider;
import com.blazesoft.template.engine.provider.NdDesignProviderArg;
import com.blazesoft.template.engine.provider.NdDesignProviderTypedArg;
import com.blazesoft.template.repository.NdPromItem;
import com.blazesoft.template.repository.NdPromItemContent;
import com.blazesoft.template.repository.NdPromProject;
import com.blazesoft.template.repository.provider.NdPromProviderUtil;
import com.pridatec.icicilombard.logging.CustomLogger;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class PricingNames extends NdDefaultConstrainedListProvider implements NdDesignProvider {

    /**
     * Null until a load succeeds, and returned as it is when a load fails.
     */
    private String[] _storedValues = null;
    private ArrayList collectedValues = new ArrayList();
    protected String instanceFile = "";
    protected String keyDisplayName = "";
    private static Logger logger = CustomLogger.getLogInstance();
    
    public void setArgs(NdProviderContext context, NdProviderStaticArg[] args) throws NdTemplateException {
        // Any argument not supplied keeps its current value.
        if (args != null && args.length > 0) {
            // Position 0 is the instance file and position 1 the key display name, matching the
            // order of the descriptors from getArgumentDescriptors.
            this.instanceFile = args[0].getValue();
            if (args.length > 1)
                this.keyDisplayName = args[1].getValue();
        }
    }

    /**
     * Values are collected as stored, not converted to display form, and each distinct value is
     * kept once in first-seen order. Matching elements are not descended into, while other
     * elements with children are searched recursively. An exception on one child skips that child
     * and its subtree.
     */
    public void collectValues(NdInstantiationElement instance, String keyName) {
        for (int i = 0; i < instance.getElementCount(); ++i) {
            try {
                NdInstantiationElement elm = instance.getElement(i);
                if (elm instanceof NdValuedInstance && elm.getDisplayName().equals(keyName)) {
                    if (this.collectedValues.contains(((NdValuedInstance)elm).getValue())) continue;
                    this.collectedValues.add(((NdValuedInstance)elm).getValue());
                    continue;
                }
                if (elm.getElementCount() <= 0) continue;
                
                this.collectValues(elm, keyName);
            }
            catch (Exception ex) {
            }
        }
    }

    public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) throws NdTemplateException {
        NdDesignProviderTypedArg instanceFileArg = new NdDesignProviderTypedArg("InstanceFile");
        instanceFileArg.setDisplayName("Instance File");
        instanceFileArg.setDescription("Instance file containing the value list");
        instanceFileArg.setType(5);
        instanceFileArg.setDefaultValue("");
        NdDesignProviderTypedArg keyVHDisplayNameArg = new NdDesignProviderTypedArg("KeyValeholderDisplayName");
        keyVHDisplayNameArg.setDisplayName("Key Field Name");
        keyVHDisplayNameArg.setDescription("The display name of the valueholder containing the keyset");
        keyVHDisplayNameArg.setType(5);
        keyVHDisplayNameArg.setDefaultValue("");
        return new NdDesignProviderArg[]{instanceFileArg, keyVHDisplayNameArg};
    }

    public String[] getAllowedInstantiationValues(NdProviderContext context) throws NdTemplateException {
        // getListValues already stores its result on success, so this assignment repeats it; on
        // failure both hold the previous list.
        this._storedValues = this.getListValues(context);
        return this._storedValues;
    }
    
    public String[] getListValues(NdProviderContext context)
    {
        try
        {
            NdPromProject project = NdPromProviderUtil.getPromProject(context);
            
            
            NdPromItem item = (NdPromItem)project.lookupEntry(NdLocationFactory.createLocation(this.instanceFile));
            NdPromItemContent content = item.getItemContent();
            NdInstantiationElement elt = null;
            if (content instanceof NdInstantiation) {
                elt = (NdInstantiationElement)content;
            }
            this.collectedValues.clear();
            // If the content was not an instantiation, elt is null and this call throws, which
            // ends in the catch and returns the earlier list.
            this.collectValues(elt, this.keyDisplayName);
            this._storedValues = (String[])this.collectedValues.toArray(new String[0]);
        }
        catch(Exception ex)
        {
            // Failures are only logged at debug level, and the caller gets the previous
            // _storedValues, or null if no load has succeeded.
            logger.debug("exception occured  "+ ex);
        }
        return this._storedValues;
    }

    public String getDescription(NdProviderContext context) throws NdTemplateException {
        // All three naming methods return the same fixed text.
        return "CustomProvider";
    }

    public String getDisplayKey(NdProviderContext context) throws NdTemplateException {
        return "CustomProvider";
    }

    public String getDisplayName(NdProviderContext context) throws NdTemplateException {
        return "CustomProvider";
    }

    public boolean validateInstantiationValue(NdProviderContext context, String value) throws NdTemplateException {
        // Validation is left entirely to the superclass.
        return super.validateInstantiationValue(context, value);
    }
}
