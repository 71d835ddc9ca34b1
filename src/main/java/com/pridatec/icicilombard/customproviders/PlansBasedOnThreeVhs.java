/*
 * Supplies the allowed values of a list field by reading another instance file from the project
 * and collecting values from it that meet three conditions. setArgs fills in, by position, the
 * file path, a key display name, three condition display names and three condition values.
 * getAllowedInstantiationValues loads the file, clears the shared collectedValues list and walks
 * the instantiation tree with collectValues. The walk keeps the display value of each key element
 * whose sibling elements meet all three conditions. The result is kept in _storedValues and is
 * returned again when a later load fails.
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

import java.util.ArrayList;

public class PlansBasedOnThreeVhs extends NdDefaultConstrainedListProvider implements NdDesignProvider 
{
    /**
     * The last list that was built successfully; it is null until the first load succeeds and is
     * returned unchanged when a load throws.
     */
    private String[] _storedValues = null;
    /**
     * Filled by collectValues during one call of getAllowedInstantiationValues and cleared at the
     * start of that call, so values do not pile up across calls.
     */
    private ArrayList collectedValues = new ArrayList();
    protected String instanceFile = "";
    /**
     * Display names are matched exactly and case-sensitively, while value1 to value3 are matched
     * ignoring case.
     */
    protected String keyDisplayName = "";
    protected String keyDisplayName1 = "";
    protected String keyDisplayName2 = "";
    protected String keyDisplayName3 = "";
    protected String value1 = "";
    protected String value2 =  "";
    protected String value3 = "";
    
    public void setArgs(NdProviderContext context, NdProviderStaticArg[] args) throws NdTemplateException 
    {
        // Arguments are read by position, in the order of the descriptors from
        // getArgumentDescriptors: 0 is the file, 1 the key, 2 to 4 the condition names and 5 to 7
        // the condition values. Missing trailing arguments keep their earlier values, and a null
        // or empty array changes nothing.
        if (args != null && args.length > 0) 
        {
            instanceFile = args[0].getValue();
            if (args.length > 1) {
                keyDisplayName = args[1].getValue();
            }
            if (args.length > 2) {
                keyDisplayName1 = args[2].getValue();
            }
            if (args.length > 3) {
                keyDisplayName2 = args[3].getValue();
            }
            if (args.length > 4) {
                keyDisplayName3 = args[4].getValue();
            }
            if (args.length > 5) {
                value1 = args[5].getValue();
            }
            if (args.length > 6) {
                value2 = args[6].getValue();
            }
            if (args.length > 7) {
                value3 = args[7].getValue();
            }
        }
    }

    /**
     * Scans the direct children of instance. A child whose display name is keyName is a key
     * element, and its value is collected only if the same children also include one named
     * keyName1 with value1, one named keyName2 with value2 and one named keyName3 with value3. For
     * example, children Plan=Gold, Zone=North, Tier=A and Mode=X, with key Plan and conditions
     * Zone/north, Tier/a and Mode/x, collect the display form of Gold. Other children that have
     * children are searched recursively, but key elements are not descended into.
     */
    private void collectValues(NdInstantiationElement instance, String keyName, String keyName1, String keyName2, String keyName3, String value1, String value2, String value3) 
    {
        for (int i = 0; i < instance.getElementCount(); i++) 
        {
            // An exception from one child is swallowed, so that child and its subtree are skipped
            // and the scan goes on with the next child.
            try 
            {
                NdInstantiationElement elm = instance.getElement(i);
                 if(elm instanceof NdValuedInstance && elm.getDisplayName().equals(keyName))
                {
                    if (instance.getElementCount()>i) 
                    {
                     for (int j = 0; j < instance.getElementCount(); j++) 
                     {
                        NdInstantiationElement elmValue1 = instance.getElement(j);
                        // Any one child with the right name and a matching value meets the
                        // condition, and other children with the same name need not match. A null
                        // value on a child with the right name throws here, which drops the key
                        // element at position i.
                        if(elmValue1 instanceof NdValuedInstance && elmValue1.getDisplayName().equals(keyName1) && ((NdValuedInstance)elmValue1).getValue().equalsIgnoreCase(value1)) 
                        {
                         if (instance.getElementCount()>j) 
                         {
                            for (int k = 0; k < instance.getElementCount(); k++) 
                            {
                                NdInstantiationElement elmValue2 = instance.getElement(k);
                                if(elmValue2 instanceof NdValuedInstance && elmValue2.getDisplayName().equals(keyName2) && ((NdValuedInstance)elmValue2).getValue().equalsIgnoreCase(value2)) 
                        		{
                                	if (instance.getElementCount()>k) 
        	                            {
 	                            				for (int l = 0; l < instance.getElementCount(); l++) 
        	                            		{
                                    	
        	    		                            NdInstantiationElement elmValue3 = instance.getElement(l);
        	    		                            if(elmValue3 instanceof NdValuedInstance && elmValue3.getDisplayName().equals(keyName3) && ((NdValuedInstance)elmValue3).getValue().equalsIgnoreCase(value3)) 
        	    		                        	{                                
        	                                    	
                                                		// Values are deduplicated by their display form in
                                                		// first-seen order, so the same key value found in
                                                		// several containers is listed once.
                                                		if (!collectedValues.contains(elm.convertInstantiationValueToDisplayValue(((NdValuedInstance)elm).getValue()))) 
                                                		{
                                                   			collectedValues.add(elm.convertInstantiationValueToDisplayValue(((NdValuedInstance)elm).getValue()));
        		                                       	}
        	                                    	}
        	                                	}
        	
                                		}
                            		}
                   				}
                			}
                    	}
                    }
                    }
                }
                else if (elm.getElementCount() > 0) 
                {
                    // Recursion passes the same arguments down, so at every depth the conditions
                    // are checked among the siblings of each key element.
                    this.collectValues(elm, keyName,keyName1, keyName2,keyName3,value1,value2,value3);
                }
            } catch (Exception ex) 
            {
             
            }
        }
    }

    public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) throws NdTemplateException
    {
        // Eight descriptors are built in the order setArgs reads them, each with an empty default.
        NdDesignProviderTypedArg instanceFileArg = new NdDesignProviderTypedArg("InstanceFile");
        instanceFileArg.setDisplayName("Instance File");
        instanceFileArg.setDescription("Instance file containing the value list");
        instanceFileArg.setType(5);
        instanceFileArg.setDefaultValue("");

        NdDesignProviderTypedArg keyVHDisplayNameArg = new NdDesignProviderTypedArg("KeyValeholderDisplayName");
        keyVHDisplayNameArg.setDisplayName("Name of Key Value Holder");
        keyVHDisplayNameArg.setDescription("The display name of the valueholder containing the keyset");
        keyVHDisplayNameArg.setType(5);
        keyVHDisplayNameArg.setDefaultValue("");
        
        NdDesignProviderTypedArg keyVHDisplayNameArg1 = new NdDesignProviderTypedArg("KeyValeholderDisplayName1");
        keyVHDisplayNameArg1.setDisplayName("Name of Value Holder 1");
        keyVHDisplayNameArg1.setDescription("The display name of the valueholder 1 containing the keyset");
        keyVHDisplayNameArg1.setType(5);
        keyVHDisplayNameArg1.setDefaultValue("");
        
        NdDesignProviderTypedArg keyVHDisplayNameArg2 = new NdDesignProviderTypedArg("KeyValeholderDisplayName2");
        keyVHDisplayNameArg2.setDisplayName("Name of Value Holder 2");
        keyVHDisplayNameArg2.setDescription("The display name of the valueholder 2 containing the keyset");
        keyVHDisplayNameArg2.setType(5);
        keyVHDisplayNameArg2.setDefaultValue("");
        
        NdDesignProviderTypedArg keyVHDisplayNameArg3 = new NdDesignProviderTypedArg("KeyValeholderDisplayName3");
        keyVHDisplayNameArg3.setDisplayName("Name of Value Holder 3");
        keyVHDisplayNameArg3.setDescription("The display name of the valueholder 3 containing the keyset");
        keyVHDisplayNameArg3.setType(5);
        keyVHDisplayNameArg3.setDefaultValue("");
        
        NdDesignProviderTypedArg keyValue1 = new NdDesignProviderTypedArg("KeyValue1");
        keyValue1.setDisplayName("Key Value 1");
        keyValue1.setDescription("Key value list 1");
        keyValue1.setType(5);
        keyValue1.setDefaultValue("");
          
        NdDesignProviderTypedArg keyValue2 = new NdDesignProviderTypedArg("KeyValue2");
        keyValue2.setDisplayName("Key Value 2");
        keyValue2.setDescription("Key value list 2");
        keyValue2.setType(5);
        keyValue2.setDefaultValue("");
            
        NdDesignProviderTypedArg keyValue3 = new NdDesignProviderTypedArg("KeyValue3");
        keyValue3.setDisplayName("Key Value 3");
        keyValue3.setDescription("Key value list 3");
        keyValue3.setType(5);
        keyValue3.setDefaultValue("");
        
        return (new NdDesignProviderArg[] {instanceFileArg, keyVHDisplayNameArg, keyVHDisplayNameArg1, keyVHDisplayNameArg2, keyVHDisplayNameArg3, keyValue1, keyValue2, keyValue3});
    }

    public String[] getAllowedInstantiationValues(NdProviderContext context) throws NdTemplateException 
    {
    	try
    	{
    		NdPromProject project = NdPromProviderUtil.getPromProject(context);
    		// instanceFile is resolved as a location in the current project; a missing entry or a
    		// failed cast throws and ends in the catch below.
    		NdPromItem item = (NdPromItem)project.lookupEntry(NdLocationFactory.createLocation(instanceFile));
    		NdPromItemContent content = item.getItemContent();
    		NdInstantiationElement elt = null;
    		// If the content is not an instantiation, elt stays null and collectValues throws on
    		// it, so the previous _storedValues is returned.
    		if (content instanceof NdInstantiation) 
    		{
    			elt = (NdInstantiationElement)content;
    		}

    		collectedValues.clear();
    		collectValues(elt, keyDisplayName,keyDisplayName1, keyDisplayName2,keyDisplayName3,value1,value2,value3);
    		_storedValues = (String[])collectedValues.toArray(new String[0]);
    	}
    	catch(Exception Ex)
    	{
    	}
    	// Returns null if no load has ever succeeded.
    	return _storedValues;
    }

    public String getDescription(NdProviderContext context) throws NdTemplateException 
    {
        // The description, display key and display name are all the fixed text "CustomProvider".
        return "CustomProvider";
    }

    public String getDisplayKey(NdProviderContext context) throws NdTemplateException 
    {
        return "CustomProvider";
    }

    public String getDisplayName(NdProviderContext context) throws NdTemplateException 
    {
        return "CustomProvider";
    }

    public boolean validateInstantiationValue(NdProviderContext context, String value) throws NdTemplateException 
    {
        // Every value is accepted, whether or not it appears in the collected list.
        return true;
    }

}
