package com.pridatec.icicilombard.customproviders;

import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.template.engine.NdInstantiation;
import com.blazesoft.template.engine.NdInstantiationElement;
import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.engine.NdProviderStaticArg;
import com.blazesoft.template.engine.NdTemplateException;
import com.blazesoft.template.engine.NdValuedInstance;
import com.blazesoft.template.engine.provider.NdDesignProviderArg;
import com.blazesoft.template.engine.provider.NdDesignProviderTypedArg;
import com.blazesoft.template.engine.provider.NdStringProvider;
import com.blazesoft.template.repository.NdPromItem;
import com.blazesoft.template.repository.NdPromItemContent;
import com.blazesoft.template.repository.NdPromProject;
import com.blazesoft.template.repository.provider.NdPromProviderUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * GenerateSequenceNo - This implementation of a string provider for generating the
 * sequence no value in dynamic way as per the rules and new values added to the codelist.
 */
public class GenerateSequenceNo extends NdStringProvider {
    /**
     * Prefix placed in front of each generated number.
     */
    private String alphaData = "";
    private String instanceFile = "";       /* Holds the value of the instance file */
    private String keyDisplayName = "";   /* Holds the display name of the valueholder containing the keyset */
    private String retvalue = "";
    private String vhValue = "";
    private int seqNo = 0;
    private ArrayList collectedSeqValues = new ArrayList();
    /**
     * Keyed by the numeric suffix text of existing values. The key "-" maps to a newly generated
     * code.
     */
    private LinkedHashMap codeList = new LinkedHashMap();

    public GenerateSequenceNo() {
        seqNo = 0;
    }

    // Generating Sequence no.
    private void getSequenceNo() {
        // After the loop, number holds the largest suffix of the dashed values. For "AB-3", "AB-7",
        // "AB-5" it is 7, so the next number is 8.
        int number = 0;
        String code = "";
        String suffix = "0";
        for (int i = 0; i < collectedSeqValues.size(); i++) {
            code = (String) collectedSeqValues.get(i);
            // The text after the last "-" must parse as an int. Otherwise NumberFormatException
            // propagates to collectValues, which skips that element.
            if (code.length() > 1 && code.contains("-")) {
                suffix = code.substring(code.lastIndexOf("-") + 1, code.length());
                number = Math.max(number, Integer.parseInt(suffix));
                codeList.put(suffix, suffix);
            }
        }
        number = number + 1;
        // With alphaData "POL-" and largest suffix 4, retvalue becomes "POL-5".
        retvalue = alphaData + number;
        seqNo = number;
        // Only the last collected value is checked here.
        if (code.length() == 1 && code.contains("-")) {
            codeList.put("-", retvalue);
        }
    }

    /**
     * Walks elements in order. With renumber false it only collects the key holders' values; with
     * renumber true each key holder whose value is "-" is replaced with the next generated code.
     */
    private void collectValues(NdInstantiationElement instance, boolean renumber) {
        NdValuedInstance keyHolder = null;
        for (int i = 0; i < instance.getElementCount(); i++) {
            try {
                NdInstantiationElement elm = instance.getElement(i);
                if (elm instanceof NdValuedInstance) {
                    if (((NdValuedInstance) elm).getDisplayName().equalsIgnoreCase(keyDisplayName)) {
                        if (renumber && ((NdValuedInstance) elm).getValue().equals("-")) {
                            getSequenceNo();
                            keyHolder = ((NdValuedInstance) elm);
                            keyHolder.setValue(alphaData + seqNo);
                        }
                        // Added after any replacement, so a later "-" counts on from the code just
                        // assigned.
                        collectedSeqValues.add(((NdValuedInstance) elm).getValue());
                    }
                } else if (elm.getElementCount() > 0)
                    collectValues(elm, renumber);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * @param context The current context.
     * @param args The external instantiation value in String form.
     * @return Returns the instantiation value in String representation,suitable for display.
     */
    public String convertToDisplayValue(NdProviderContext context, String args)
            throws NdTemplateException {
        // Only a configured value of "-" renumbers and saves the instance file. Any other value is
        // returned as given.
        if (vhValue.equalsIgnoreCase("-")) {
            try {
                NdInstantiation ndInstantiation = null;
                NdPromProject project = NdPromProviderUtil.getPromProject(context);
                NdPromItem item = (NdPromItem) project.lookupEntry(NdLocationFactory.createLocation(instanceFile));
                NdPromItemContent content = item.getItemContent();
                if (content instanceof NdInstantiation) {
                    ndInstantiation = (NdInstantiation) content;
                }
                if (collectedSeqValues != null && collectedSeqValues.size() > 0) {
                    collectedSeqValues.clear();
                }
                // Reset so numbering is rebuilt from the file's current contents on every call.
                seqNo = 0;
                // The existing codes are all collected first, so a "-" is numbered past codes that
                // come after it in the file too.
                collectValues(ndInstantiation, false);
                collectValues(ndInstantiation, true);
                // Saving persists the values written by setValue during the walk.
                project.save();
            } catch (Exception ex) {
                // On failure retvalue keeps its previous value, which is "" before the first
                // success.
                ex.printStackTrace();
            }
        } else {
            retvalue = vhValue;
        }
        return retvalue;
    }

    /**
     * @param context The current context.
     * @param args The string display value of the instantiation
     * @return Returns the instantiation value in String Form.
     */
    public String convertToContentValue(NdProviderContext context, String args)
            throws NdTemplateException {
        // Display and content values are the same string.
        return args;
    }

    /**
     * @param context The current context.
     * @return all the Static arguments that are needed to specify an instance of String
     * provider. These descriptors are used by the GUI to prompt the user for the arguments.
     */
    public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context)
            throws NdTemplateException {
        NdDesignProviderTypedArg instanceFileArg =
                new NdDesignProviderTypedArg("InstanceFile");
        instanceFileArg.setDisplayName("Instance File");
        instanceFileArg.setDescription("Instance file containing the value list");
        instanceFileArg.setType(5);
        instanceFileArg.setDefaultValue("");
        NdDesignProviderTypedArg keyVHDisplayNameArg = new NdDesignProviderTypedArg("ValeholderDisplayName");
        keyVHDisplayNameArg.setDisplayName("Name of Value Holder");
        keyVHDisplayNameArg
                .setDescription("The display name of the valueholder containing the keyset");
        keyVHDisplayNameArg.setType(5);
        keyVHDisplayNameArg.setDefaultValue("");
        NdDesignProviderTypedArg keyVHValue = new NdDesignProviderTypedArg("ValeholderValue");
        keyVHValue.setDisplayName("Value of ValueHolder");
        keyVHValue
                .setDescription("The Value of ValueHolder");
        keyVHValue.setType(5);
        keyVHValue.setDefaultValue("");
        // The names given here must equal the strings matched in setArgs.
        NdDesignProviderTypedArg alphanumericPartArg = new NdDesignProviderTypedArg("AlphanumericPart");
        alphanumericPartArg.setDisplayName("AlphaNumeric Data");
        alphanumericPartArg.setDescription("The AlphaNumeric Data Part");
        alphanumericPartArg.setType(5);
        alphanumericPartArg.setDefaultValue("");
        return new NdDesignProviderArg[]{
                instanceFileArg, keyVHDisplayNameArg, keyVHValue,alphanumericPartArg
        };
    }

    /**
     * @param context The current context.
     * @param args The array of arguments.
     * Allocates an instance of the provider using the value for each declared argument in the arg list.
     */
    public void setArgs(NdProviderContext context, NdProviderStaticArg[] args)
            throws NdTemplateException {
        // Arguments are matched by name, not position. Unknown names are ignored.
        for (int i = 0; i < args.length; i++) {
            NdProviderStaticArg arg = args[i];
            if (arg.getName().equals("InstanceFile"))
                instanceFile = arg.getValue();
            else if (arg.getName().equals("ValeholderDisplayName"))
                keyDisplayName = arg.getValue();
            else if (arg.getName().equals("ValeholderValue"))
                vhValue = arg.getValue();
            else if (arg.getName().equals("AlphanumericPart"))
                alphaData = arg.getValue();
        }
    }
}
