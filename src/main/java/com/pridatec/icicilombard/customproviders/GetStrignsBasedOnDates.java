/*
 * Offers a constrained list of key values drawn from an instantiation stored in the project.
 * setArgs stores arguments by name. getAllowedInstantiationValues then loads the item named by
 * InstanceFile, clears collectedValues, walks the element tree and returns the distinct values of
 * key holders that have a sibling date holder lying strictly between VHValue1 and VHValue2. All
 * dates, both the bounds and the holder values, are parsed by getDate with the pattern dd-MMM-yy.
 * The result is kept in _storedValues, which is returned unchanged when a later lookup throws.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

public class GetStrignsBasedOnDates extends NdDefaultConstrainedListProvider implements NdDesignProvider
{
	/**
	 * Stays null until a search completes. When the lookup fails it is returned as is, so a caller
	 * may get null or the list from an earlier call.
	 */
	private String[]			_storedValues		= null;
	/**
	 * Filled across the recursive collectValues calls and cleared at the start of each search.
	 * Duplicates are skipped when values are added, so insertion order is kept.
	 */
	private ArrayList<String>	collectedValues		= new ArrayList<String>();
	protected String			instanceFile		= "";
	protected String			keyVHDisplayName	= "";
	protected String			VHDisplayName1		= "";
	protected String			VHDisplayName2		= "";
	protected String			VHValue1			= "";
	protected String			VHValue2			= "";
	private static Logger		logger				= CustomLogger.getLogInstance();

	/**
	 * Arguments are matched by exact, case-sensitive name, so their order does not matter. Unknown
	 * names are ignored, and a repeated name keeps its last value.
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
				else if (arg.getName().equals("KeyVHDisplayName"))
				{
					keyVHDisplayName = arg.getValue();
				}
				else if (arg.getName().equals("VHDisplayName1"))
				{
					VHDisplayName1 = arg.getValue();
				}
				else if (arg.getName().equals("VHDisplayName2"))
				{
					VHDisplayName2 = arg.getValue();
				}
				else if (arg.getName().equals("VHValue1"))
				{
					VHValue1 = arg.getValue();
				}
				else if (arg.getName().equals("VHValue2"))
				{
					VHValue2 = arg.getValue();
				}
			}
		}
	}

	/**
	 * For each child that is a valued holder named keyVHDisplayName, tests every pair of valued
	 * siblings named VHDisplayName1 and VHDisplayName2 under the same parent. Other children that
	 * have children are searched recursively. The parameters shadow the fields of the same names.
	 */
	private void collectValues(NdInstantiationElement instance, String keyVHDisplayName, String VHDisplayName1, String VHDisplayName2, String VHValue1,
			String VHValue2)
	{
		for (int i = 0; i < instance.getElementCount(); i++)
		{

			// A failure for one child, such as an unparsable date that makes getDate return null
			// so that after or before throws, prints the stack trace and skips the rest of that
			// child. Values already added stay in the list.
			try
			{
				NdInstantiationElement elm = instance.getElement(i);

				if (elm instanceof NdValuedInstance && elm.getDisplayName().equals(keyVHDisplayName))
				{
					if (instance.getElementCount() > i)
					{
						for (int j = 0; j < instance.getElementCount(); j++)
						{
							NdInstantiationElement elmValue1 = instance.getElement(j);
							if (elmValue1 instanceof NdValuedInstance && elmValue1.getDisplayName().equals(VHDisplayName1))
							{

								if (instance.getElementCount() > j)
								{
									for (int k = 0; k < instance.getElementCount(); k++)
									{
										NdInstantiationElement elmValue2 = instance.getElement(k);
										if (elmValue2 instanceof NdValuedInstance && elmValue2.getDisplayName().equals(VHDisplayName2))
										{
											// keep the key if either date lies between VHValue1 and VHValue2
											if ((getDate(((NdValuedInstance) elmValue1).getValue()).after(getDate(VHValue1)) && getDate(
													((NdValuedInstance) elmValue1).getValue()).before(getDate(VHValue2)))
													|| getDate(((NdValuedInstance) elmValue2).getValue()).before(getDate(VHValue2))
													&& getDate(((NdValuedInstance) elmValue2).getValue()).after(getDate(VHValue1)))
											{
												// The bounds are exclusive. With VHValue1
												// "01-Jan-20" and VHValue2 "31-Dec-20", a holder 1
												// date of "15-Mar-20" adds the key even if holder 2
												// is "01-Jan-21". A date equal to a bound never
												// counts.
												if (!collectedValues.contains(((NdValuedInstance) elm).getValue()))
													collectedValues.add(((NdValuedInstance) elm).getValue());
											}
										}
									}
								}
							}
						}
					}
				}
				else
				{
					if (elm.getElementCount() > 0)
					{
						collectValues(elm, keyVHDisplayName, VHDisplayName1, VHDisplayName2, VHValue1, VHValue2);
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Parses text such as "05-Mar-21" and returns null on a ParseException, logging it at debug
	 * level. Month names are read in the default locale. SimpleDateFormat places two-digit years
	 * within 80 years before and 20 years after the current date.
	 */
	public static Date getDate(String inputDate)
	{
		Date date = null;
		try
		{
			// A fresh formatter on each call means no SimpleDateFormat instance, which is not
			// thread-safe, is shared between callers.
			DateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
			date = formatter.parse(inputDate);
		}
		catch (ParseException e)
		{
			logger.debug("Exception :" + e);
		}
		return date;
	}

	/** <p>Returns descriptors for the provider's static arguments.</p> */
	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context) throws NdTemplateException
	{
		final NdDesignProviderTypedArg instanceFileArg = new NdDesignProviderTypedArg("InstanceFile");
		instanceFileArg.setDisplayName("Instance File");
		instanceFileArg.setDescription("Instance file containing the value list");
		instanceFileArg.setType(5);
		instanceFileArg.setDefaultValue("");

		final NdDesignProviderTypedArg keyVHDisplayNameArg = new NdDesignProviderTypedArg("KeyVHDisplayName");
		keyVHDisplayNameArg.setDisplayName("Name of Key Value Holder");
		keyVHDisplayNameArg.setDescription("The display name of the valueholder containing the keyset");
		keyVHDisplayNameArg.setType(5);
		keyVHDisplayNameArg.setDefaultValue("");

		final NdDesignProviderTypedArg VHDisplayName1Arg = new NdDesignProviderTypedArg("VHDisplayName1");
		VHDisplayName1Arg.setDisplayName("Name of Value Holder 1");
		VHDisplayName1Arg.setDescription("The display name of the valueholder 1 containing the keyset");
		VHDisplayName1Arg.setType(5);
		VHDisplayName1Arg.setDefaultValue("");

		final NdDesignProviderTypedArg VHDisplayName2Arg = new NdDesignProviderTypedArg("VHDisplayName2");
		VHDisplayName2Arg.setDisplayName("Name of Value Holder 2");
		VHDisplayName2Arg.setDescription("The display name of the valueholder 2 containing the keyset");
		VHDisplayName2Arg.setType(5);
		VHDisplayName2Arg.setDefaultValue("");

		final NdDesignProviderTypedArg VHValue1Arg = new NdDesignProviderTypedArg("VHValue1");
		VHValue1Arg.setDisplayName("VH-1 Value");
		VHValue1Arg.setDescription("Key value list 1");
		VHValue1Arg.setType(5);
		VHValue1Arg.setDefaultValue("");

		final NdDesignProviderTypedArg VHValue2Arg = new NdDesignProviderTypedArg("VHValue2");
		VHValue2Arg.setDisplayName("VH-2 Value");
		VHValue2Arg.setDescription("Key value list 2");
		VHValue2Arg.setType(5);
		VHValue2Arg.setDefaultValue("");

		// These argument names are the exact strings setArgs compares, so renaming one here needs
		// the same change there.
		return new NdDesignProviderArg[] { instanceFileArg, keyVHDisplayNameArg, VHDisplayName1Arg, VHDisplayName2Arg, VHValue1Arg, VHValue2Arg };
	}

	/** <p>Returns the list of allowed instantiation values.</p> */
	public String[] getAllowedInstantiationValues(NdProviderContext context) throws NdTemplateException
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
			// Clearing first keeps results from an earlier call out of this list.
			collectedValues.clear();
			// When the item is not an instantiation, instObj is null and collectValues throws
			// before its loop starts. The catch then keeps the old _storedValues, even though the
			// list was already cleared.
			collectValues(instObj, keyVHDisplayName, VHDisplayName1, VHDisplayName2, VHValue1, VHValue2);
			_storedValues = (String[]) collectedValues.toArray(new String[0]);
		}
		catch (Exception e)
		{
		}
		return _storedValues;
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
