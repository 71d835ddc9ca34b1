/*
 * Supplies a Blaze constrained value list of the raw values of every holder with a given display
 * name in a project instance file, optionally keeping only those that begin with a prefix. setArgs
 * takes the file, the holder name and the prefix by position. getAllowedInstantiationValues calls
 * getListValues, which clears the shared collectedValues list, walks the instance recursively
 * through collectValues and stores the array in _storedValues. When a lookup fails the previous
 * array is returned, so setArgs must run before the list is requested.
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

public class FilteredParamNames extends NdDefaultConstrainedListProvider implements NdDesignProvider {

    private String[] _storedValues = null;
    private ArrayList collectedValues = new ArrayList();
    protected String instanceFile = "";
    protected String keyDisplayName = "";
    /**
     * The value "-" means no filtering; it is also the default shown for this argument in
     * getArgumentDescriptors.
     */
    protected String keyFilter = "-";
    /** Logger instance. */
    private static Logger logger = CustomLogger.getLogInstance();

    /**
     * Positional, in the order of getArgumentDescriptors; missing arguments keep their defaults.
     */
    public void setArgs(NdProviderContext context, NdProviderStaticArg[] args) throws NdTemplateException {
        if (args != null && args.length > 0) {
            instanceFile = args[0].getValue();
            if (args.length > 1)
                keyDisplayName = args[1].getValue();
            if (args.length > 2)
                keyFilter = args[2].getValue();
        }
    }

    /* code to Collect the values */
    public void collectValues(NdInstantiationElement instance, String keyName, String filterKey) {
        for (int i = 0; i < instance.getElementCount(); i++) {
            // An exception while testing one element skips only that element.
            try {
                NdInstantiationElement elm = instance.getElement(i);
                // A matching holder is not searched further; other elements with children are
                // walked recursively.
                if (elm instanceof NdValuedInstance && elm.getDisplayName().equals(keyName)) {
                    // Unlike BenefitNames, the raw value is kept, not its display conversion. The
                    // prefix test ignores case, so filter mot keeps MOTOR and Motorcycle but drops
                    // Health. The contains check compares case-sensitively, so MOTOR and Motor are
                    // both kept.
                    if (!collectedValues.contains(((NdValuedInstance) elm).getValue())
                            && (filterKey.equals("-") || ((NdValuedInstance) elm).getValue().toUpperCase().startsWith(filterKey.toUpperCase())))  {
                                collectedValues.add(((NdValuedInstance) elm).getValue());
                    }
                } else if (elm.getElementCount() > 0)
                    collectValues(elm, keyName, filterKey);
            } catch (Exception ex) {
            }
        }
    }

    // Adding the arguments

    public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) throws NdTemplateException {
        // Order must match the positions setArgs reads.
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
        NdDesignProviderTypedArg keyVHFilterArg = new NdDesignProviderTypedArg("KeyValeholderFilterName");
        keyVHFilterArg.setDisplayName("Filtered by");
        keyVHFilterArg.setDescription("The display name of the valueholder for filter");
        keyVHFilterArg.setType(5);
        keyVHFilterArg.setDefaultValue("-");
        return new NdDesignProviderArg[]{instanceFileArg, keyVHDisplayNameArg, keyVHFilterArg};
    }

    /* code to get the values  */
    public String[] getAllowedInstantiationValues(NdProviderContext context) throws NdTemplateException {
        _storedValues = getListValues(context);
        return _storedValues;
    }

    public String[] getListValues(NdProviderContext context) {
        try {

            NdPromProject project = NdPromProviderUtil.getPromProject(context);
            NdPromItem item = (NdPromItem) project.lookupEntry(NdLocationFactory.createLocation(instanceFile));
            NdPromItemContent content = item.getItemContent();
            NdInstantiationElement elt = null;
            // If the content is not an NdInstantiation, elt stays null and the walk throws. The
            // exception is logged at debug level and the previous array, or null, is returned.
            if (content instanceof NdInstantiation) elt = (NdInstantiation) content;
            // Cleared because the list is a field reused by every call.
            collectedValues.clear();
            collectValues(elt, keyDisplayName, keyFilter);
            _storedValues = (String[]) collectedValues.toArray(new String[]{});

        } catch (Exception ex) {
            logger.debug("exception occured  " + ex);
        }
        return _storedValues;
    }


    /**
     * All three naming methods return the same fixed text.
     */
    public String getDescription(NdProviderContext context) throws NdTemplateException {

        return "CustomProvider";
    }


    public String getDisplayKey(NdProviderContext context) throws NdTemplateException {

        return "CustomProvider";
    }


    public String getDisplayName(NdProviderContext context) throws NdTemplateException {

        return "CustomProvider";
    }


    public boolean validateInstantiationValue(NdProviderContext context, String instantiationValue) throws NdTemplateException {

        // Defers to the inherited check, whereas BenefitNames accepts every value.
        return super.validateInstantiationValue(context, instantiationValue);
    }
}
