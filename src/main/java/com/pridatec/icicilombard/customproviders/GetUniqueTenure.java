/*
 * Produces a list of distinct values of one field from an instance file. It leaves out values that
 * a second, lookup instance file lists for a given product code, and adds the configured current
 * value if it is absent. setArgs reads named arguments. getAllowedInstantiationValues first fills
 * the lookup list through getLookupListValues and collectLookupValues, then builds the main list
 * through getListValues and collectValues, which checks each candidate against that lookup list.
 * Errors in the walks are logged at debug level or dropped, and the prior result is returned.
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

public class GetUniqueTenure
extends NdDefaultConstrainedListProvider
implements NdDesignProvider {

	/**
	 * Last main list returned; reused as the result when getListValues throws, and null before any
	 * success.
	 */
	private String[] _storedValues = null;

	/**
	 * Values to exclude from the main list; after a successful lookup walk it is the same list
	 * object as lookupCollectedValues.
	 */
	private ArrayList _lookupStoredValues = new ArrayList();

	private ArrayList collectedValues = new ArrayList();

	private ArrayList lookupCollectedValues = new ArrayList();
	
	protected String instanceFile = "";

	protected String keyDisplayName = "";
	
	private String lookupInstanceFile = "";
	
	private String lookupVH = ""; 
	
	private String productCode="";
	
	private String productCodeVH="";
	
	
	
	private String currentValue = "";
	
	/**
	 * Product code of the most recent product-code element met during a lookup walk; as a field it
	 * carries across rows, recursion levels and calls.
	 */
	private String lastProductCode = "";
	
	private static Logger logger =CustomLogger.getLogInstance();

	public GetUniqueTenure() {
		super();
	}

	/**
	 * Arguments are matched by exact, case-sensitive name in any order; unknown names are ignored
	 * and absent ones keep their earlier values.
	 */
	public void setArgs(NdProviderContext context, NdProviderStaticArg[] args)
			throws NdTemplateException {
		if ((args != null) && (args.length > 0)) {
			for (int i = 0; i < args.length; i++) {
				NdProviderStaticArg arg = args[i];
				if (arg.getName().equals("InstanceFile")) {
					instanceFile = arg.getValue();
				} else if (arg.getName().equals("KeyValeholderDisplayName")) {
					keyDisplayName = arg.getValue();
				} else if (arg.getName().equals("LookupInstanceFile")) {
					lookupInstanceFile = arg.getValue();
				} else if (arg.getName().equals("LookupValueholderDisplayName")) {
					lookupVH = arg.getValue();
				} else if (arg.getName().equals("ProductCodeVH")) {
					productCodeVH = arg.getValue();
				} else if (arg.getName().equals("ProductCode")) {
					productCode = arg.getValue();
				} else if (arg.getName().equals("CurrentValue")) {
					currentValue = arg.getValue();
				}
			}				
		}

	}

	/**
	 * Depth-first walk that adds the value of each element whose display name equals keyName
	 * exactly, unless the lookup list contains it or it is already collected; non-matching
	 * elements are descended into when they have children. Example: values 12, 24, 12, 36 with
	 * lookup list [36] give [12, 24].
	 */
	public void collectValues(NdInstantiationElement instance, String keyName){
		
		for (int i=0; i < instance.getElementCount(); i++) {
			NdInstantiationElement elm = null;
			
			// Each child is in its own try, so a failure on one is logged at debug level and the
			// walk continues with the next.
			try{
				elm = instance.getElement(i);
				if (elm instanceof NdValuedInstance && elm.getDisplayName().equals(keyName)) {
					            	if(_lookupStoredValues.contains((((NdValuedInstance)elm).getValue().toString())))
					            	{
					            		// values already present in the lookup list are skipped
					            	}
					            	else
					            	{
					            		if(!collectedValues.contains((((NdValuedInstance)elm).getValue()))){
					            			collectedValues.add((((NdValuedInstance)elm).getValue()));
					            		}
					            	}
					    				
				}				
				else {
					if (elm.getElementCount()>0)
						collectValues(elm,keyName);
				}
			}catch(Exception ex){
				logger.debug("Exception - GetUniqueTenure - collectValues: "+ex);
			}
		}
	}
	
	/**
	 * Collects values of keyName that come after, in walk order, a product-code element equal to
	 * productCode, so the product-code element must precede the value it qualifies. Example with
	 * productCode P1: ProductCode=P1, Tenure=1, ProductCode=P2, Tenure=3 yields [1], since
	 * lastProductCode is P2 when 3 is reached.
	 */
	public void collectLookupValues(NdInstantiationElement instance, String keyName){
		for (int i=0; i < instance.getElementCount(); i++) {
			NdInstantiationElement elm = null;
			
			try{
				elm = instance.getElement(i);
				
				if (elm instanceof NdValuedInstance && elm.getDisplayName().equals(productCodeVH)) {
					lastProductCode = ((NdValuedInstance)elm).getValue();
                                   }
				
				// A keyName element under another product code falls to the else branch and is
				// only descended into if it has children.
				if (elm instanceof NdValuedInstance && elm.getDisplayName().equals(keyName) && lastProductCode.equals(productCode)) {
					if(!lookupCollectedValues.contains(((NdValuedInstance)elm).getValue()))
						lookupCollectedValues.add((((NdValuedInstance)elm).getValue()));
				}
				else {
					if (elm.getElementCount()>0)
						collectLookupValues(elm,keyName);
				}
			}catch(Exception ex){
				logger.debug("Exception - GetUniqueTenure - collectLookupValues: "+ex);
			}
		}
				
	}

	@Override
	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) 
	throws NdTemplateException 
	{

		// Seven typed arguments, each with an empty default; their names must match exactly the
		// strings setArgs compares.
		NdDesignProviderTypedArg instanceFileArg = new NdDesignProviderTypedArg(
		"InstanceFile");
		instanceFileArg.setDisplayName("Instance File");
		instanceFileArg.setDescription("Instance file containing the value list");
		instanceFileArg.setType(5);
		instanceFileArg.setDefaultValue("");

		NdDesignProviderTypedArg keyVHDisplayNameArg = 
			new NdDesignProviderTypedArg(
			"KeyValeholderDisplayName");
		keyVHDisplayNameArg.setDisplayName("Key Field Name");
		keyVHDisplayNameArg.setDescription("The display name of the valueholder containing the keyset");
		keyVHDisplayNameArg.setType(5);
		keyVHDisplayNameArg.setDefaultValue("");

		NdDesignProviderTypedArg lookupInstanceFileArg = new NdDesignProviderTypedArg(
		"LookupInstanceFile");
		lookupInstanceFileArg.setDisplayName("Lookup Instance File");
		lookupInstanceFileArg.setDescription("Instance file containing the lookup value list");
		lookupInstanceFileArg.setType(5);
		lookupInstanceFileArg.setDefaultValue("");

		NdDesignProviderTypedArg lookupValueHolderNameArg = new NdDesignProviderTypedArg(
		"LookupValueholderDisplayName");
		lookupValueHolderNameArg.setDisplayName("Lookup Valueholder Name");
		lookupValueHolderNameArg.setDescription("The display name of the valueholder containing the keyset");
		lookupValueHolderNameArg.setType(5);
		lookupValueHolderNameArg.setDefaultValue("");
		
		NdDesignProviderTypedArg productCodeVHArg = new NdDesignProviderTypedArg(
				"ProductCodeVH");
		productCodeVHArg.setDisplayName("Product Code VH");
		productCodeVHArg.setDescription("The display name of the valueholder containing the keyset");
		productCodeVHArg.setType(5);
		productCodeVHArg.setDefaultValue("");
		
		NdDesignProviderTypedArg productCodeArg = new NdDesignProviderTypedArg(
				"ProductCode");
		productCodeArg.setDisplayName("Product Code");
		productCodeArg.setDescription("The display name of the valueholder containing the keyset");
		productCodeArg.setType(5);
		productCodeArg.setDefaultValue("");
		
		NdDesignProviderTypedArg currentValueArg = new NdDesignProviderTypedArg(
			"CurrentValue");
		currentValueArg.setDisplayName("Current Value");
		currentValueArg.setDescription("The display name of the valueholder containing the keyset");
		currentValueArg.setType(5);
		currentValueArg.setDefaultValue("");
		
		
		return new NdDesignProviderArg[]{
			instanceFileArg,
			keyVHDisplayNameArg,
			lookupInstanceFileArg,
			lookupValueHolderNameArg,
			productCodeVHArg,
			productCodeArg,
			currentValueArg
		};
	}

	public String[] getAllowedInstantiationValues(NdProviderContext context) 
	throws NdTemplateException 
	{
		// The lookup list must be built first because collectValues reads _lookupStoredValues to
		// decide which values to exclude.
		_lookupStoredValues = getLookupListValues(context);
		_storedValues = getListValues(context);

		
		
		return _storedValues;
	}

	public String[] getListValues(NdProviderContext context) {
		try {
			NdPromProject project = NdPromProviderUtil.getPromProject(context);
			NdPromItem item = (NdPromItem) project
			.lookupEntry(NdLocationFactory
			.createLocation(instanceFile));
			NdPromItemContent content = item.getItemContent();

			NdInstantiationElement elt = null;
			// If content is not an NdInstantiation, elt stays null and collectValues throws, which
			// the catch below handles.
			if (content instanceof NdInstantiation) {
				elt = (NdInstantiationElement) content;
			}
			
			collectedValues.clear();
			collectValues(elt, keyDisplayName);
			// The current value is appended when missing, so it stays in the list even if the
			// lookup exclusion removed it; for example collected [12, 24], lookup [36] and current
			// 36 give [12, 24, 36].
			if(currentValue != null && (!collectedValues.contains(currentValue))){
				collectedValues.add(currentValue);
			}
			
			_storedValues = (String[])collectedValues.toArray(new String[0]);
			
		} catch (Exception ex) {
			logger.debug("Exception - GetUniqueTenure - getListValues: "+ex);
		}
		return _storedValues;
	}
	
	public ArrayList getLookupListValues(NdProviderContext context) {
		try {
			NdPromProject project = NdPromProviderUtil.getPromProject(context);
			NdPromItem item = (NdPromItem) project
			.lookupEntry(NdLocationFactory
			.createLocation(lookupInstanceFile));
			NdPromItemContent content = item.getItemContent();

			NdInstantiationElement elt = null;
			if (content instanceof NdInstantiation) {
				elt = (NdInstantiationElement) content;
			}


			lookupCollectedValues.clear();
			collectLookupValues(elt, lookupVH);
			// This assigns the same list, not a copy, so the next clear() on lookupCollectedValues
			// also empties _lookupStoredValues.
			_lookupStoredValues = lookupCollectedValues;
			

		} catch (Exception ex) {
			
		}
		// Any failure is swallowed without logging, and whatever _lookupStoredValues holds at that
		// point is returned.
		return _lookupStoredValues;
	}

/**
 * Description, display key and display name all return the same constant.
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
}
