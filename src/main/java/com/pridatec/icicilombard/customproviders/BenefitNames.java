/*
 * Supplies a Blaze constrained value list built from an instance file in the project. The template
 * engine passes four positional arguments to setArgs. getAllowedInstantiationValues then loads the
 * named instance, clears the shared collectedValues list and hands it to the recursive
 * collectValues walk. The walk keeps the display value of each holder named by the second argument
 * when a holder at the same level, named by the third argument, has a value equal to the fourth
 * argument regardless of case. The resulting array is kept in _storedValues and returned again
 * when a later lookup fails, so setArgs must run before the list is requested.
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

/**
 * this is used for  getting all the  list of values from the  named value instance  key Name
 */
public class BenefitNames extends NdDefaultConstrainedListProvider
        implements NdDesignProvider {
    /** Logger instance. */
    private static Logger logger = CustomLogger.getLogInstance();
    /**
     * Result of the last successful lookup. It stays null until one succeeds and is what
     * getAllowedInstantiationValues returns when a lookup throws.
     */
    private String[] _storedValues = null;
    /**
     * Reused across calls and walk levels. It also serves as the duplicate check, so the same
     * display value is listed once even if it appears under several parents.
     */
    private ArrayList collectedValues = new ArrayList();
    protected String instanceFile = "";
    protected String keyDisplayName = "";
    protected String keyDisplayName2 = "";
    protected String value = "";




    /**
     * Arguments are read by position, in the order getArgumentDescriptors declares them. Any
     * argument not supplied keeps its empty-string default.
     */
    public void setArgs(NdProviderContext context,
                        NdProviderStaticArg[] args)
            throws NdTemplateException {
        if (args != null && args.length > 0) {
            instanceFile = args[0].getValue();
            if (args.length > 1)
                keyDisplayName = args[1].getValue();

            if (args.length > 2)
                keyDisplayName2 = args[2].getValue();

            if (args.length > 3)
                value = args[3].getValue();
        }
    }


    /* code to Collect the values */
    private void collectValues(NdInstantiationElement instance, String keyName, String keyName2, String value) {


        for (int i = 0; i < instance.getElementCount(); i++) {
            // An exception raised while testing one element skips just that element, and the loop
            // moves on to the next.
            try {
                NdInstantiationElement elm = instance.getElement(i);
                // A matching key holder is not descended into; only elements that fail this test
                // and have children are walked recursively.
                if (elm instanceof NdValuedInstance && elm.getDisplayName().equals(keyName)) {
                    if (instance.getElementCount() > i) {
                        // Scans every sibling at this level, before and after the key holder. For
                        // example, siblings Benefit=Cashless and Plan=gold, with keyName Benefit,
                        // keyName2 Plan and value GOLD, add the display value of Cashless.
                        for (int j = 0; j < instance.getElementCount(); j++) {
                            NdInstantiationElement elmValue = instance.getElement(j);
                            if (elmValue instanceof NdValuedInstance && elmValue.getDisplayName()
                                    .equals(keyName2) &&
                                    (((NdValuedInstance) elmValue).getValue()).equalsIgnoreCase(value) &&
                                    !collectedValues.contains(elm.convertInstantiationValueToDisplayValue(((NdValuedInstance) elm).getValue()))) {

                                collectedValues
                                        .add(elm
                                                .convertInstantiationValueToDisplayValue(((NdValuedInstance) elm)
                                                        .getValue()));

                            }
                        }
                    }


                } else if (elm.getElementCount() > 0)
                    collectValues(elm, keyName, keyName2, value);
            } catch (Exception ex) {
            }


        }
    }
    // Adding the arguments

    public NdDesignProviderArg[]
    getArgumentDescriptors(NdProviderContext context)
            throws NdTemplateException {




        // The four descriptors must stay in this order, since setArgs maps args[0] to args[3] onto
        // them by position rather than by name.
        NdDesignProviderTypedArg instanceFileArg =
                new NdDesignProviderTypedArg("InstanceFile");
        instanceFileArg.setDisplayName("Instance File");
        instanceFileArg.setDescription("Instance file containing the value list");
        instanceFileArg.setType(5);
        instanceFileArg.setDefaultValue("");
        NdDesignProviderTypedArg keyVHDisplayNameArg =
                new NdDesignProviderTypedArg("KeyValeholderDisplayName");
        keyVHDisplayNameArg.setDisplayName("Name of Value Holder1");
        keyVHDisplayNameArg
                .setDescription("The display name of the valueholder containing the keyset");
        keyVHDisplayNameArg.setType(5);


        keyVHDisplayNameArg.setDefaultValue("");
        NdDesignProviderTypedArg keyVHDisplayNameArg2 =
                new NdDesignProviderTypedArg("KeyValeholderDisplayName");
        keyVHDisplayNameArg2.setDisplayName("Name of Value Holder 2");
        keyVHDisplayNameArg2
                .setDescription("The display name of the valueholder containing the keyset");
        keyVHDisplayNameArg2.setType(5);
        keyVHDisplayNameArg2.setDefaultValue("");
        NdDesignProviderTypedArg keyValue =
                new NdDesignProviderTypedArg("Key Value");
        keyValue.setDisplayName("Key Value");
        keyValue
                .setDescription("Key value list");
        keyValue.setType(5);
        keyValue.setDefaultValue("");

        return new NdDesignProviderArg[]{instanceFileArg, keyVHDisplayNameArg, keyVHDisplayNameArg2, keyValue};



    }

    /* code to get the values  */
    public String[] getAllowedInstantiationValues(NdProviderContext context)
            throws NdTemplateException {

        try {


            NdPromProject project = NdPromProviderUtil.getPromProject(context);
            NdPromItem item = (NdPromItem) project.lookupEntry(NdLocationFactory
                    .createLocation(instanceFile));
            NdPromItemContent content = item.getItemContent();
            NdInstantiationElement elt = null;
            // If the item content is not an NdInstantiation, elt stays null and the walk throws,
            // which the catch below turns into returning the previous result.
            if (content instanceof NdInstantiation) elt = (NdInstantiation) content;
            // Clearing first is needed because the list is a field; without it, values from
            // earlier calls would carry over into this result.
            collectedValues.clear();
            collectValues(elt, keyDisplayName,keyDisplayName2,value);
            _storedValues = (String[]) collectedValues.toArray(new String[]{});

        } catch (Exception ex) {

        }


        // Returns null if no lookup has ever succeeded.
        return _storedValues;
    }


    /**
     * All three naming methods return the same fixed text.
     */
    public String getDescription(NdProviderContext context)
            throws NdTemplateException {

        return "CustomProvider";
    }

    public String getDisplayKey(NdProviderContext context)
            throws NdTemplateException {

        return "CustomProvider";
    }

    public String getDisplayName(NdProviderContext context)
            throws NdTemplateException {

        return "CustomProvider";
    }

    public boolean validateInstantiationValue(NdProviderContext context,
                                              String instantiationValue)
            throws NdTemplateException {
        // Accepts any value, including ones not in the current list.
        return true;
    }
}
