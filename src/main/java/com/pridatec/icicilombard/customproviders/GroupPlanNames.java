/*
 * Offers, as a constrained value list, the display values of each valued instance in a project
 * instance file whose named siblings hold two given values. setArgs stores the file location,
 * three display names and two values by position. getAllowedInstantiationValues loads the file
 * from the current project, clears the shared collectedValues list, walks the tree through the
 * recursive collectValues, and copies the list into _storedValues, which it returns. Any value is
 * accepted as valid.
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

public class GroupPlanNames extends NdDefaultConstrainedListProvider
		implements NdDesignProvider 
{
	/**
	 * Last array handed out by getAllowedInstantiationValues; it stays null until a lookup
	 * succeeds, and it is returned unchanged when a later lookup throws.
	 */
	private String[] _storedValues = null;
	/**
	 * Matches gathered by collectValues; it is cleared at the start of each lookup and kept free
	 * of duplicates by a contains check before each add.
	 */
	private ArrayList collectedValues = new ArrayList();
	
	// Provider arguments
  	protected String instanceFile = "";
  	protected String keyDisplayName = "";
  	protected String keyDisplayName1 = "";
  	protected String keyDisplayName2 = "";
  	protected String value1 = "";
  	protected String value2 = "";
  	private static Logger logger = CustomLogger.getLogInstance();
	public GroupPlanNames() 
	{
	}
	
	/**
	 * Arguments are read by position, in the order getArgumentDescriptors declares them: file, key
	 * name, name 1, name 2, value 1, value 2. An absent trailing argument leaves its field with
	 * its earlier value, which is the empty string before any call; a null or empty array changes
	 * nothing.
	 */
	public void setArgs(NdProviderContext context, NdProviderStaticArg[] args) throws NdTemplateException 
	{
  		if ( args != null && args.length > 0 )
  		{
  			instanceFile = args[0].getValue();
  			if(args.length>1){
  				keyDisplayName = args[1].getValue();
  			}
  			if(args.length>2){
  				keyDisplayName1 = args[2].getValue();
  			}
  			if(args.length>3){
  				keyDisplayName2 = args[3].getValue();  
  			}
  			
  			if(args.length>4){
  				this.value1 = args[4].getValue();
  			}
  			
  			if(args.length>5){
  				this.value2 = args[5].getValue();
  			}
  		}
	}
	

	/**
	 * Walks the instance tree and collects the display values of the key value holders
	 * whose sibling value holders match the two given values.
	 */
  	private void collectValues(NdInstantiationElement instance, String keyName, String keyName1, String keyName2, String value1 , String value2)
  	{
  		// Each child is checked in turn; a failure on one child is printed and the loop moves on
  		// to the next, so one bad element does not stop the walk.
  		for(int i=0; i<instance.getElementCount(); i++)
  		{
  			try
  			{
  				NdInstantiationElement elm=  instance.getElement(i);
  				// A child whose display name is keyName becomes a candidate and is not searched
  				// further; any other child that has children is recursed into with the same
  				// arguments.
  				if(elm instanceof NdValuedInstance && elm.getDisplayName().equals(keyName))
  				{
  					if(instance.getElementCount()> i)
  					{
  						// Both sibling scans cover the whole child list, so the matching holders
  						// may sit before or after the key. Example: siblings Plan="P1",
  						// Group="gold" and Type="A", with keyName1 Group, value1 "GOLD", keyName2
  						// Type and value2 "a", add P1's display value, because value comparisons
  						// ignore case but display-name comparisons do not.
  						for(int j=0; j<instance.getElementCount(); j++)
  						{
  							NdInstantiationElement elmValue1 = instance.getElement(j);
  							if((elmValue1 instanceof NdValuedInstance && elmValue1.getDisplayName().equals(keyName1)) && ((NdValuedInstance)elmValue1).getValue().equalsIgnoreCase(value1))
  							{
  								if(instance.getElementCount()> j)
  	  							{
		  							for(int k=0; k<instance.getElementCount(); k++)
		  							{
		  								NdInstantiationElement elmValue2 = instance.getElement(k);
		  								if((elmValue2 instanceof NdValuedInstance && elmValue2.getDisplayName().equals(keyName2)) && ((NdValuedInstance)elmValue2).getValue().equalsIgnoreCase(value2))
		  								{
		  									// The value is stored in its display form; the
		  									// contains check keeps it to one entry when several
		  									// siblings match or the same key value turns up
		  									// elsewhere in the tree.
		  									if(!collectedValues.contains(elm.convertInstantiationValueToDisplayValue(((NdValuedInstance)elm).getValue())))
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
  				else if(elm.getElementCount() > 0) 
  					collectValues(elm, keyName, keyName1, keyName2, value1, value2);
  			}
  			catch(Exception ex)
  			{
  				ex.printStackTrace();
  			}
  		}
  	}


	/**
	 * Six typed arguments, each defaulting to the empty string, returned in the order in which
	 * setArgs reads them by index.
	 */
	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) throws NdTemplateException {
		// InstanceFile
		NdDesignProviderTypedArg instanceFileArg = new NdDesignProviderTypedArg("InstanceFile");
  		instanceFileArg.setDisplayName("Instance File");
  		instanceFileArg.setDescription("Instance file containing the value list");
  		instanceFileArg.setType(5);
  		instanceFileArg.setDefaultValue("");
  		// KeyValeholderDisplayName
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
  		
  		// return arguments
  		return new NdDesignProviderArg[] { instanceFileArg, keyVHDisplayNameArg, keyVHDisplayNameArg1, keyVHDisplayNameArg2, keyValue1, keyValue2 };

	}

	public String[] getAllowedInstantiationValues(NdProviderContext context) throws NdTemplateException 
	{
		// Any exception in the lookup is swallowed, including the walk failing when elt stays
		// null; the method then returns whatever _storedValues already held.
		try
 		{
 			// Get the current project
 			NdPromProject project = NdPromProviderUtil.getPromProject(context);
 			// The instance file argument is turned into a repository location and looked up in the
 			// project of the provider context; its content is used only when it is an
 			// instantiation.
 			NdPromItem item = (NdPromItem)project.lookupEntry(NdLocationFactory.createLocation(instanceFile));
 			NdPromItemContent content = item.getItemContent();
 			NdInstantiationElement elt = null;
 			
 			if ( content instanceof NdInstantiation )
 				elt = (NdInstantiationElement)content;
 			// The list is a field, so clearing it here keeps the results of an earlier lookup out
 			// of this one.
 			collectedValues.clear();

			collectValues(elt, this.keyDisplayName, this.keyDisplayName1, this.keyDisplayName2, this.value1, this.value2);
			
    		// Convert to array and return
    		_storedValues = (String[]) collectedValues.toArray(new String[0]);
    		
 		}
 		catch ( Exception e ) {
 		}
		// Return values
		return _storedValues;
	}

	public String getDescription(NdProviderContext context)
			throws NdTemplateException {
		return "CustomProvider";
	}

	public String getDisplayKey(NdProviderContext context) throws NdTemplateException {
		return "CustomProvider";
	}

	public String getDisplayName(NdProviderContext context) throws NdTemplateException {
		
		return "CustomProvider";
	}

	
	public boolean validateInstantiationValue(NdProviderContext context,
			String value) throws NdTemplateException {
		// Every value is accepted, so the list offers choices without rejecting values outside it.
		return true;
	}

}
