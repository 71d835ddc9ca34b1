/*
 * Supplies one string to a template by loading the instantiation stored in the project item named
 * by the first static argument and walking its element tree. It looks for a value holder whose
 * display name is the first key name and that has a sibling holder, named by the second key name,
 * whose value equals the configured value, ignoring case. setArgs must run before either
 * conversion method, because both read the four fields it fills. Both conversion methods run the
 * same search and return the shared collectedValue field, which nothing resets between calls.
 */
package com.pridatec.icicilombard.customproviders;

import com.blazesoft.repository.naming.NdLocationFactory;
import com.blazesoft.template.engine.NdInstantiation;
import com.blazesoft.template.engine.NdInstantiationElement;
import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.engine.NdProviderStaticArg;
import com.blazesoft.template.engine.NdTemplateException;
import com.blazesoft.template.engine.NdValuedInstance;
import com.blazesoft.template.engine.provider.NdDesignProvider;
import com.blazesoft.template.engine.provider.NdDesignProviderArg;
import com.blazesoft.template.engine.provider.NdDesignProviderTypedArg;
import com.blazesoft.template.engine.provider.NdStringProvider;
import com.blazesoft.template.repository.NdPromItem;
import com.blazesoft.template.repository.NdPromItemContent;
import com.blazesoft.template.repository.NdPromProject;
import com.blazesoft.template.repository.provider.NdPromProviderUtil;
import com.pridatec.icicilombard.logging.CustomLogger;

import org.apache.log4j.Logger;

public class GetIndustryCode extends NdStringProvider implements NdDesignProvider
{
	private static Logger		logger				= CustomLogger.getLogInstance();

	/**
	 * Starts empty and is overwritten by each match. Because it is never cleared, a search that
	 * finds nothing returns whatever an earlier call found.
	 */
	private String				collectedValue		= "";
	protected String			instanceFile		= "";
	protected String			keyDisplayName		= "";
	protected String			keyDisplayName2		= "";
	protected String			value				= "";

	/**
	 * Arguments are taken by position, not by name: index 0 is the instance file, 1 the key holder
	 * name, 2 the sibling holder name and 3 the value to compare. Missing trailing arguments leave
	 * their fields at "", so two arguments fill only instanceFile and keyDisplayName.
	 */
	public void setArgs(NdProviderContext context, NdProviderStaticArg[] args) throws NdTemplateException
	{

		if (args != null && args.length > 0)
		{
			instanceFile = args[0].getValue();

			if (args.length > 1)
				keyDisplayName = args[1].getValue();

			if (args.length > 2)
				keyDisplayName2 = args[2].getValue();
			if (args.length > 3)
				value = args[3].getValue();

		}
	}

	/**
	 * For each child that is a valued holder named keyName, scans every child of the same parent
	 * for valued holders named keyName2 whose value equals value. Each such hit copies the key
	 * holder's value into collectedValue, so the last matching pair in tree order wins.
	 */
	private void collectValues(NdInstantiationElement instance, String keyName, String keyName2, String value)
	{
		for (int i = 0; i < instance.getElementCount(); i++)
		{
			// An exception for one child, such as a null display name or value, is swallowed, and
			// the loop moves on to the next child.
			try
			{
				NdInstantiationElement elm = instance.getElement(i);
				// Display names are compared case-sensitively here, while the value test below
				// ignores case.
				if (elm instanceof NdValuedInstance && elm.getDisplayName().equals(keyName))
				{

					if (instance.getElementCount() > i)
					{
						for (int j = 0; j < instance.getElementCount(); j++)
						{
							NdInstantiationElement elmValue = instance.getElement(j);
							if (elmValue instanceof NdValuedInstance && elmValue.getDisplayName().equals(keyName2))
							{
								logger.debug(keyName2 + "in coolect second - benefit " + ((NdValuedInstance) elmValue).getValue());
								if (((NdValuedInstance) elmValue).getValue().equalsIgnoreCase(value))
								{
									if (collectedValue.contains(((NdValuedInstance) elm).getValue()))
									{

									}
									else
									{
										logger.debug(" Added BenefitNames");
									}
									// The check above only decides whether a debug line is logged,
									// so the assignment happens for every matching pair.
									collectedValue = ((NdValuedInstance) elm).getValue();
								}
							}
						}
					}
				}
				else
				{
					// Any child that is not a matching key holder, valued or not, is searched
					// recursively when it has children of its own.
					if (elm.getElementCount() > 0)
					{
						collectValues(elm, keyName, keyName2, value);
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/** <p>Returns descriptors for the provider's static arguments.</p> */
	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) throws NdTemplateException
	{
		final NdDesignProviderTypedArg instanceFileArg = new NdDesignProviderTypedArg("InstanceFile");
		instanceFileArg.setDisplayName("Instance File");
		instanceFileArg.setDescription("Instance file containing the value list");
		instanceFileArg.setType(5);
		instanceFileArg.setDefaultValue("");

		final NdDesignProviderTypedArg keyVHDisplayNameArg = new NdDesignProviderTypedArg("ValeholderDisplayName");
		keyVHDisplayNameArg.setDisplayName("Name of Value Holder1");
		keyVHDisplayNameArg.setDescription("The display name of the valueholder containing the keyset");
		keyVHDisplayNameArg.setType(5);
		keyVHDisplayNameArg.setDefaultValue("");

		final NdDesignProviderTypedArg keyVHDisplayNameArg2 = new NdDesignProviderTypedArg("KeyValeholderDisplayName");
		keyVHDisplayNameArg2.setDisplayName("Name of Value Holder 2");
		keyVHDisplayNameArg2.setDescription("The display name of the valueholder containing the keyset");
		keyVHDisplayNameArg2.setType(5);
		keyVHDisplayNameArg2.setDefaultValue("");

		final NdDesignProviderTypedArg keyValue = new NdDesignProviderTypedArg("Key Value");
		keyValue.setDisplayName("Key Value");
		keyValue.setDescription("Key value list");
		keyValue.setType(5);
		keyValue.setDefaultValue("");

		// setArgs reads arguments by position and ignores these names, so reordering this array
		// changes which field each argument fills if the engine passes them in this order.
		return new NdDesignProviderArg[] { instanceFileArg, keyVHDisplayNameArg, keyVHDisplayNameArg2, keyValue };
	}

	/** <p>Returns the value collected from the configured instance file.</p> */
	public String convertToContentValue(NdProviderContext context, String args) throws NdTemplateException
	{

		try
		{
			// Any failure in the lookup or the cast is swallowed, and the method returns
			// collectedValue as it stood.
			NdPromProject project = NdPromProviderUtil.getPromProject(context);
			NdPromItem item = (NdPromItem) project.lookupEntry(NdLocationFactory.createLocation(this.instanceFile));
			NdPromItemContent content = item.getItemContent();
			NdInstantiationElement instObj = null;
			// When the item is not an instantiation, instObj stays null and collectValues throws.
			// The catch then returns collectedValue unchanged.
			if (content instanceof NdInstantiation)
			{
				instObj = (NdInstantiationElement) content;
			}
			collectValues(instObj, keyDisplayName, keyDisplayName2, value);
		}
		catch (Exception e)
		{
		}
		// The args parameter plays no part, so the result depends only on the static arguments,
		// the instance file and any earlier result.
		return collectedValue;
	}

	/** <p>Returns the value collected from the configured instance file for display.</p> */
	public Object convertToDisplayValue(NdProviderContext context, String args) throws NdTemplateException
	{

		try
		{
			// Runs the same lookup and search as convertToContentValue, so the display value and
			// the content value are the same string.
			NdPromProject project = NdPromProviderUtil.getPromProject(context);
			NdPromItem item = (NdPromItem) project.lookupEntry(NdLocationFactory.createLocation(this.instanceFile));
			NdPromItemContent content = item.getItemContent();
			NdInstantiationElement instObj = null;
			if (content instanceof NdInstantiation)
			{
				instObj = (NdInstantiationElement) content;
			}
			collectValues(instObj, keyDisplayName, keyDisplayName2, value);
		}
		catch (Exception e)
		{
		}
		return collectedValue;
	}

	/** <p>Returns the provider's human-readable technical description.</p> */
	public String getDescription(NdProviderContext context) throws NdTemplateException
	{
		return "CustomProvider";
	}

	/** <p>Returns a short name that identifies the provider.</p> */
	public String getDisplayKey(NdProviderContext context) throws NdTemplateException
	{
		return "CustomProvider";
	}

	/** <p>Returns the provider's human-readable name.</p> */
	public String getDisplayName(NdProviderContext context) throws NdTemplateException
	{
		return "CustomProvider";
	}

	/** <p>Accepts every instantiation value.</p> */
	public boolean validateInstantiationValue(NdProviderContext context, String instantiationValue) throws NdTemplateException
	{
		return true;
	}

}
