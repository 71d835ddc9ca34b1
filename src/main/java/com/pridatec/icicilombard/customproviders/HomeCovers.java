/*
 * Lists the covers of one home plan using two master data cache entries: one maps a plan code to a
 * comma-separated list of cover codes, and the other maps a cover code to a cover name. setArgs
 * keeps the plan code from the KeyValue argument. Each list and conversion call rebuilds two
 * parallel arrays through getCoversList and getListofEntity: cover names serve as display and Java
 * values, and "code#name" strings serve as instantiation values. The conversion methods translate
 * between the two by finding an index in one array and reading the same index in the other.
 */
package com.pridatec.icicilombard.customproviders;

import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.engine.NdProviderStaticArg;
import com.blazesoft.template.engine.NdTemplateException;
import com.blazesoft.template.engine.provider.NdDesignProvider;
import com.blazesoft.template.engine.provider.NdDesignProviderArg;
import com.blazesoft.template.engine.provider.NdDesignProviderTypedArg;
import com.pridatec.icicilombard.caching.MasterDataListCacheValue;
import com.pridatec.icicilombard.logging.CustomLogger;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class HomeCovers extends MasterDataListConstrainedListProvider implements
		NdDesignProvider
{
	/**
	 * Plan code looked up in the plan cache entry; it is trimmed before use and stays empty until
	 * setArgs sees a KeyValue argument.
	 */
	String planCode="";
	private static Logger logger = CustomLogger.getLogInstance();
	/**
	 * Instantiation values in "code#name" form, built at the same index as displayValues;
	 * getListofEntity clears and refills both lists on each call.
	 */
	ArrayList collectedValues = new ArrayList();
	ArrayList displayValues = new ArrayList();
	/**
	 * Joins the cover code and the cover name in each instantiation value.
	 */
	public static final String KEY_HASH_SEPARATOR = "#";
	
	public String getDisplayName(NdProviderContext context)
			throws NdTemplateException
	{
		return "CustomeProvider";
	}

	public String getDisplayKey(NdProviderContext context)
			throws NdTemplateException
	{
		return "CustomeProvider";
	}

	public String getDescription(NdProviderContext context)
			throws NdTemplateException
	{
		return "CustomeProvider";
	}

	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context)
			throws NdTemplateException
	{
		System.out.println("getArgumentDescriptors");
		// This provider's own three arguments come first, followed by whatever the parent
		// declares, including the project name argument; of the three, setArgs reads only
		// KeyValue.
		NdDesignProviderArg[] baseArgs = super.getArgumentDescriptors(context);
		Vector v = new Vector();

		// Business Entity
		NdDesignProviderTypedArg businessEntity = new NdDesignProviderTypedArg(
				"BusinessEntity");
		businessEntity.setDisplayName("Business Entity");
		businessEntity.setDescription("The name of the SRL entity");
		businessEntity.setType(5);
		businessEntity.setDefaultValue("");

		// Business Entity Property
		NdDesignProviderTypedArg businessEntityProp = new NdDesignProviderTypedArg(
				"BusinessEntityProperty");
		businessEntityProp.setDisplayName("Business Entity Property");
		businessEntityProp.setDescription("The property of the SRL entity");
		businessEntityProp.setType(5);
		businessEntityProp.setDefaultValue("");

		// Plan code
		NdDesignProviderTypedArg keyValue = new NdDesignProviderTypedArg("KeyValue");
		keyValue.setDisplayName("PlanCode");
		keyValue.setDescription("Plancode");
		keyValue.setType(5);
		keyValue.setDefaultValue("");
		// add to vlaue array

		v.addElement(businessEntity);
		v.addElement(businessEntityProp);
		v.addElement(keyValue);

		// add base args
		if (baseArgs != null)
		{
			for (int i = 0; i < baseArgs.length; i++)
			{
				v.addElement(baseArgs[i]);
			}
		}

		// return arguments
		NdDesignProviderArg[] newArgs = new NdDesignProviderArg[v.size()];
		v.copyInto(newArgs);

		return newArgs;
	}
	@Override
	public String[] getAllowedInstantiationValues(NdProviderContext context)
			throws NdTemplateException
	{
		System.out.println(">>>getAllowedInstantiationValues<<<");
		return getCoversList("instantiation");
	}

	public Object[] getAllowedDisplayValues(NdProviderContext context)
			throws NdTemplateException
	{
		System.out.println("getAllowedDisplayValues");
		return getCoversList("display");
	}

	/**
	 * Empty, and the parent reset is not called, so the plan code and both lists survive a reset.
	 */
	@Override
	public void reset(NdProviderContext context)
			throws NdTemplateException
	{
		
	}

	
	public Object[] getAllowedJavaValues(NdProviderContext context)
			throws NdTemplateException
	{
		// Java values are the cover names, as convertToJavaObject gives and convertFromJavaObject
		// takes.
		return getCoversList("display");
	}
	
	@Override
	public void setArgs(NdProviderContext context, NdProviderStaticArg[] args)
			throws NdTemplateException
	{
		System.out.println("setArgs");
		// Only the KeyValue argument is read, and the parent setArgs is not called, so the
		// parent's project name is left as it was; without a KeyValue argument the plan code keeps
		// its earlier value.
		for (int i = 0; i < args.length; i++)
		{
			NdProviderStaticArg arg = args[i];
			if (arg.getName().equals("KeyValue"))
			{
				planCode = arg.getValue();
			}
		} 
	}
	
	/**
	 * Mode "display" returns cover names, and any other mode returns "code#name" strings. Both
	 * cache entries are read on every call, and any exception along the way is logged at debug
	 * level and yields a one-element array holding the empty string.
	 */
	private String[] getCoversList(String mode)
	{
		try
		{
			System.out.println(">>getCoversList<<<<<");
			String coverCodes;
			String strkey;
			MasterDataListCacheValue data = new MasterDataListCacheValue();
			strkey= "NEWHOME|PlanCode.CoverName";
			System.out.println("strkey>>>>>>>"+strkey);
			data = getCacheValue(strkey);
			System.out.println("data>>>"+data);
			System.out.println(">>>>>>>>>>>>>>>>>>>"+data.getValue(planCode.trim())+"<<<");
			coverCodes=data.getValue(planCode.trim());
			// The codes are used exactly as split, without trimming, so from "C1, C2" the second
			// lookup is for " C2".
			String[] split=coverCodes.split(",");
			strkey= "NEWHOME|CoverCode.CoverName";
			data = getCacheValue(strkey);
			System.out.println("data>>>>"+data);
			System.out.println("split[0]>>>>"+split[0]+"<<<<");
			System.out.println(">>>>>>>>>>>>>>>>>>>"+data.getValue(split[0])+"<<<");
			return getListofEntity(split,data,mode);

		}
		catch(Exception e)
		{
			logger.debug(e);
			return new String[]{""};
		}
	}
	
	/**
	 * A code is kept only when it has a name, and each kept code adds one entry to both lists at
	 * once, so index n of the display array and of the instantiation array describe the same
	 * cover. Example: for codes C1 and C2, where only C1 maps to "Fire", display mode gives
	 * ["Fire"] and other modes give ["C1#Fire"]; when no code has a name, both modes give {""}.
	 */
	private String[] getListofEntity(String [] coverCodes,MasterDataListCacheValue data,String mode)
	{
		System.out.println("Get List of Ent - "+planCode+"<<<");
		System.out.println("coverCodes array length>>>>>>"+coverCodes.length);
		System.out.println("coverCodes array >>>>>>"+coverCodes+"");
		displayValues.clear();
		collectedValues.clear();
		for(int i=0;i<coverCodes.length;i++){
			System.out.println("array ele - "+coverCodes[i]+"<<");
			System.out.println("display ele - "+data.getValue(coverCodes[i])+"<<<<");
			
			if(data.getValue(coverCodes[i])!=null){
				displayValues.add(data.getValue(coverCodes[i]));
				collectedValues.add(String.valueOf(coverCodes[i])+KEY_HASH_SEPARATOR+data.getValue(coverCodes[i]));
			}
		}
		if(collectedValues.isEmpty()){
			return new String[]{""}; 
		}
		else
		{
			if(mode.equalsIgnoreCase("display")){
				System.out.println("Returning Display Values>>>>");
				return (String [])displayValues.toArray(new String[0]);
			}else{
				return (String [])collectedValues.toArray(new String[0]);
			}
		}
		
	}
	
	public String convertFromJavaObject(NdProviderContext context, Object value)
			throws NdTemplateException
	{
		String stringValue = "";
		
			// Maps a cover name to its "code#name" string through the shared index; the first
			// equal name wins, and an unknown name gives the empty string.
			String[] displayedValues = getCoversList("display");
			String[] storedValues = getCoversList("instantiation");
			if ((displayedValues == null) || (storedValues == null))
			{
				return stringValue;
			}
			
			for (int index = 0; index < displayedValues.length; index++)
			{
				if (displayedValues[index].equals(value))
				{
					stringValue = storedValues[index];
					break;
				}
			}
		
		// Return value
		return stringValue;
	}

	public String convertFromDisplayValue(NdProviderContext context, Object value)
			throws NdTemplateException
	{
		String stringValue = "";
		
			// Same mapping as convertFromJavaObject: the first display name equal to the value
			// selects the stored string at the same index, and "" is returned when none matches.
			String[] displayedValues = getCoversList("display");
			String[] storedValues = getCoversList("instantiation");

			if ((displayedValues == null) || (storedValues == null))
			{
				return stringValue;
			}
			
			for (int index = 0; index < displayedValues.length; index++)
			{

				if (displayedValues[index].equals(value))
				{
					stringValue = storedValues[index];
					break;
				}
			}
		
		// Return value
		return stringValue;

	}

	
	public Object convertToDisplayValue(NdProviderContext context, String value)
			throws NdTemplateException
	{
		String displayValue = "";
		
			// Reverse direction: the stored "code#name" string is matched, and the name at the
			// same index is returned, or "" when nothing matches.
			String[] displayedValues = getCoversList("display");
			String[] storedValues = getCoversList("instantiation");

			if ((displayedValues == null) || (storedValues == null))
			{
				return displayValue;
			}

			for (int index = 0; index < storedValues.length; index++)
			{
				if (storedValues[index].equals(value))
				{
					displayValue = displayedValues[index];
					break;
				}
			}

		
		// Return value
		return displayValue;
	}

	public Object convertToJavaObject(NdProviderContext context, String value)
			throws NdTemplateException
	{
		String object = null;
		
			// Works like convertToDisplayValue, except that no match gives null instead of the
			// empty string.
			String[] displayedValues = getCoversList("display");
			String[] storedValues = getCoversList("instantiation");

			if ((displayedValues == null) || (storedValues == null))
			{
				return object;
			}

			for (int index = 0; index < storedValues.length; index++)
			{
				if (storedValues[index].equals(value))
				{
					object = displayedValues[index];
					break;
				}
			}
		
		// Return value
		return object;
	}

}
