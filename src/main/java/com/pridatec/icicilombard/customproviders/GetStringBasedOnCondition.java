/*
 * Returns one string from an instantiation stored in the project. It scans the item named by
 * InstanceFile in tree order for a condition holder whose value matches VHValue and returns the
 * value of the next holder named keyDisplayName. When the caller passes a non-blank instantiation
 * value, the search is skipped and keyValue is returned instead. keyValue is set by setArgs and by
 * each match, and provideDefaultValue also returns it once it is non-empty.
 */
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
import com.pridatec.icicilombard.logging.CustomLogger;

import org.apache.log4j.Logger;

public class GetStringBasedOnCondition extends NdStringProvider
{
	private static Logger	logger			= CustomLogger.getLogInstance();

	private String			instanceFile	= "";
	private String			VHDisplayName	= "";
	private String			VHValue			= "";
	private String			keyDisplayName	= "";
	/**
	 * Starts null. It is set from KeyValeholderValueToReturn, set to "" when no arguments are
	 * given, and overwritten by each match that collectValues finds.
	 */
	private String			keyValue		= null;
	private String			displayValue	= null;
	/**
	 * retvalue, valueFound and displayValue carry state across sibling and recursive calls;
	 * valueFound and displayValue also across calls to the provider. retvalue is reset before each
	 * search, so a search with no match returns null.
	 */
	String					retvalue		= null;
	boolean					valueFound		= false;

	/**
	 * Arguments are matched by exact name, and unknown names are ignored. Only a null or empty
	 * array sets keyValue to "". Arguments that lack the key name leave keyValue as it was.
	 */
	public void setArgs(NdProviderContext context, NdProviderStaticArg[] args) throws NdTemplateException
	{
		if (args != null && args.length > 0)
		{
			for (int i = 0; i < args.length; i++)
			{
				NdProviderStaticArg arg = args[i];

				if (arg.getName().equals("InstanceFile"))
				{
					instanceFile = arg.getValue();
				}
				else if (arg.getName().equals("ValeholderDisplayName"))
				{
					VHDisplayName = arg.getValue();
				}
				else if (arg.getName().equals("ValeholderValue"))
				{
					VHValue = arg.getValue();
				}
				else if (arg.getName().equals("KeyValeholderDisplayName"))
				{
					keyDisplayName = arg.getValue();
				}
				else if (arg.getName().equals("KeyValeholderValueToReturn"))
				{
					keyValue = arg.getValue();
				}
			}
		}
		else
		{
			keyValue = "";
		}
	}

	public String provideDefaultValue(NdProviderContext context) throws NdTemplateException
	{
		// A non-empty keyValue wins, whether it came from the argument or from the last search.
		// Otherwise the superclass supplies the default.
		if (keyValue != null && !keyValue.equals("")) { return keyValue; }

		return super.provideDefaultValue(context);
	}

	/** <p>Returns descriptors for the provider's static arguments.</p> */
	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) throws NdTemplateException
	{

		final NdDesignProviderTypedArg instanceFileArg = new NdDesignProviderTypedArg("InstanceFile");
		instanceFileArg.setDisplayName("Instance File Name");
		instanceFileArg.setDescription("Instance file containing the expecting string");
		instanceFileArg.setType(5);
		instanceFileArg.setDefaultValue("");

		final NdDesignProviderTypedArg VHDisplayNameArg = new NdDesignProviderTypedArg("ValeholderDisplayName");
		VHDisplayNameArg.setDisplayName("Name of Value Holder");
		VHDisplayNameArg.setDescription("The display name of the valueholder containing the keyset");
		VHDisplayNameArg.setType(5);
		VHDisplayNameArg.setDefaultValue("");

		//Condition Value Holder Value
		final NdDesignProviderTypedArg VHValueArg = new NdDesignProviderTypedArg("ValeholderValue");
		VHValueArg.setDisplayName("Value of Value Holder");
		VHValueArg.setDescription("Key value list");
		VHValueArg.setType(5);
		VHValueArg.setDefaultValue("");

		//return value Holder
		final NdDesignProviderTypedArg keyVHDisplayNameArg = new NdDesignProviderTypedArg("KeyValeholderDisplayName");
		keyVHDisplayNameArg.setDisplayName("Name of Key Value Holder");
		keyVHDisplayNameArg.setDescription("The display name of the valueholder containing the string");
		keyVHDisplayNameArg.setType(5);
		keyVHDisplayNameArg.setDefaultValue("");

		final NdDesignProviderTypedArg keyVHValueArg = new NdDesignProviderTypedArg("KeyValeholderValueToReturn");
		keyVHValueArg.setDisplayName("Value of Key Value Holder To Return");
		keyVHValueArg.setDescription("The default value of the valueholder");
		keyVHValueArg.setType(5);
		keyVHValueArg.setDefaultValue("");

		return new NdDesignProviderArg[] { instanceFileArg, VHDisplayNameArg, VHValueArg, keyVHDisplayNameArg, keyVHValueArg };
	}

	/** <p>Walks the instance tree; once the condition value holder matches VHValue,
	 *  the value of the following key value holder is stored in retvalue.</p> */
	private void collectValues(NdInstantiationElement instance, String VHDisplayName, String VHValue, String keyDisplayName)
	{
		for (int i = 0; i < instance.getElementCount(); i++)
		{
			try
			{
				NdInstantiationElement elm = instance.getElement(i);

				if (elm instanceof NdValuedInstance)
				{
					// Holder names are compared ignoring case. Any condition holder marks
					// valueFound, but displayValue is set only when its value matches VHValue.
					if (((NdValuedInstance) elm).getDisplayName().equalsIgnoreCase(VHDisplayName))
					{
						valueFound = true;
						if (((NdValuedInstance) elm).getValue().equalsIgnoreCase(VHValue))
							displayValue = ((NdValuedInstance) elm).getValue();
					}
					if (((NdValuedInstance) elm).getDisplayName().equalsIgnoreCase(keyDisplayName))
					{
						// Worked example with VHValue "yes" and the sequence Cond=yes, Key=A,
						// Cond=no, Key=B. Key A is taken and displayValue is cleared, then set to
						// "" because valueFound was true. Cond=no sets only valueFound, so Key B
						// fails this test, and the result is "A".
						if (displayValue != null && displayValue.equalsIgnoreCase(VHValue))
						{

							retvalue = ((NdValuedInstance) elm).getValue();
							keyValue = retvalue;
							displayValue = null;

						}
						if (valueFound)
						{
							valueFound = false;
							displayValue = "";
						}
					}
				}
				else if (elm.getElementCount() > 0)
				{
					collectValues(elm, VHDisplayName, VHValue, keyDisplayName);

				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public String convertToContentValue(NdProviderContext context, String args) throws NdTemplateException
	{
		try
		{
			NdPromProject project = NdPromProviderUtil.getPromProject(context);
			NdPromItem item = (NdPromItem) project.lookupEntry(NdLocationFactory.createLocation(this.instanceFile));
			NdPromItemContent content = item.getItemContent();
			NdInstantiationElement instObj = null;
			if (content instanceof NdInstantiation)
			{
				instObj = (NdInstantiationElement) content;
			}

			// A null, blank or "-" value triggers a fresh search, with retvalue reset to null. Any
			// other value returns keyValue, so "ABC" yields the stored key, not "ABC".
			if (args == null || args.equalsIgnoreCase("-") || args.trim().equalsIgnoreCase(""))
			{
				retvalue = null;
				collectValues(instObj, VHDisplayName, VHValue, keyDisplayName);
			}
			else
				retvalue = keyValue;

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// If the lookup throws, retvalue keeps its previous result. If instObj is null,
		// collectValues throws after the reset, so the method returns null.
		return retvalue;
	}

	/** <p>Returns the display value for the given instantiation value.</p> */
	public Object convertToDisplayValue(NdProviderContext context, String args) throws NdTemplateException
	{
		// Follows the same steps as convertToContentValue, so display and content values agree for
		// the same argument.
		try
		{
			NdPromProject project = NdPromProviderUtil.getPromProject(context);
			NdPromItem item = (NdPromItem) project.lookupEntry(NdLocationFactory.createLocation(this.instanceFile));
			NdPromItemContent content = item.getItemContent();
			NdInstantiationElement instObj = null;
			if (content instanceof NdInstantiation)
			{
				instObj = (NdInstantiationElement) content;
			}
			if (args == null || args.equalsIgnoreCase("-") || args.trim().equalsIgnoreCase(""))
			{
				retvalue = null;
				collectValues(instObj, VHDisplayName, VHValue, keyDisplayName);
			}
			else
				retvalue = keyValue;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return retvalue;
	}
}
