/*
 * Offers the entries of one master data cache value as a constrained list: keys are the
 * instantiation values, and values are the display and Java values. setArgs builds the cache key
 * "project|entity.property" from the parent's project name and two arguments of its own. Each list
 * and conversion call then fetches that entry afresh through the private getCacheValue. Example:
 * for an entry mapping "M" to "Male", convertToDisplayValue("M") gives "Male" and
 * convertFromDisplayValue("Male") gives "M".
 */
package com.pridatec.icicilombard.customproviders;

import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.engine.NdProviderStaticArg;
import com.blazesoft.template.engine.NdTemplateException;
import com.blazesoft.template.engine.provider.NdDesignProvider;
import com.blazesoft.template.engine.provider.NdDesignProviderArg;
import com.blazesoft.template.engine.provider.NdDesignProviderSingleArg;
import com.pridatec.icicilombard.caching.MasterDataListCacheValue;
import com.pridatec.icicilombard.logging.CustomLogger;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Provides key/value lists from the master data cache.
 *  
 */
public class MasterDataListProvider extends MasterDataListConstrainedListProvider implements NdDesignProvider
{
	private static Logger logger = CustomLogger.getLogInstance();
	/**
	 * Cache key in "project|entity.property" form; it is empty until setArgs runs and again after
	 * reset.
	 */
	private String topKey = "";

	/**
	 * Get the cache value for the configured project, entity and property key.
	 * @param ctxt the current provider context
	 * @return the cache value, null if not found
	 */
	private MasterDataListCacheValue getCacheValue(NdProviderContext ctxt)
	{

		// A null result, from a failed lookup or the skipped key, reaches the callers unchecked,
		// and each of them then throws NullPointerException when calling a method on it.
		MasterDataListCacheValue cacheValue = null;

		try
		{
			// Lookup the cache entry for the key
			if (!"null.null".equals(topKey))
			{
				cacheValue = getCacheValue(topKey);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// Return value
		return cacheValue;
	}

	/**
	 * Java values are the entry's values, so the object is cast to String and turned back into its
	 * key by reverse lookup.
	 */
	public String convertFromJavaObject(NdProviderContext context, Object value)
			throws NdTemplateException
	{
		MasterDataListCacheValue cacheValue = getCacheValue(context);
		// get the key from lookup value and return it to the provider
		return cacheValue.getKey((String) value);
	}

	public Object convertToJavaObject(NdProviderContext context, String value)
			throws NdTemplateException
	{
		MasterDataListCacheValue cacheValue = getCacheValue(context);

		return cacheValue.getValue(value);

	}

	public String convertFromDisplayValue(NdProviderContext context, Object value)
			throws NdTemplateException
	{
		MasterDataListCacheValue cacheValue = getCacheValue(context);

		return cacheValue.getKey((String) value);
	}

	public Object convertToDisplayValue(NdProviderContext context, String value)
			throws NdTemplateException
	{
		MasterDataListCacheValue cacheValue = getCacheValue(context);

		return cacheValue.getValue(value);

	}

	@Override
	public String[] getAllowedInstantiationValues(NdProviderContext context)
			throws NdTemplateException
	{
		// Keys and values come from the same entry, so the allowed instantiation values and the
		// display values describe the same list.
		MasterDataListCacheValue cacheValue = getCacheValue(context);

		return cacheValue.getKeys();
	}

	public Object[] getAllowedDisplayValues(NdProviderContext context)
			throws NdTemplateException
	{
		MasterDataListCacheValue cacheValue = getCacheValue(context);

		return cacheValue.getValues();
	}

	public void reset(NdProviderContext context)
			throws NdTemplateException
	{
		super.reset(context);

		// reset the cached values
		this.topKey = "";

		this.projectName = "";
	}

	public Object[] getAllowedJavaValues(NdProviderContext context)
			throws NdTemplateException
	{
		MasterDataListCacheValue cacheValue = getCacheValue(context);

		return cacheValue.getValues();
	}

	public void setArgs(NdProviderContext context, NdProviderStaticArg[] args)
			throws NdTemplateException
	{		
		// Local vars
		String entityKey = "";
		String propKey = "";
		
		// The parent call must come first, because it sets projectName, which the key built below
		// includes. A missing entity or property argument leaves its part of the key empty, giving
		// "proj|Entity." when the property is absent.
		super.setArgs(context, args);
		// Handle arguments
		for (int i = 0; i < args.length; i++)
		{
			NdProviderStaticArg arg = args[i];
			if (arg.getName().equals("Business Entity"))
			{
				entityKey = arg.getValue();
			}

			else if (arg.getName().equals("Business Entity Property"))
			{
				propKey = arg.getValue();
			}
		}

		// build the cache key as project|entity.property

		this.topKey = this.projectName + "|" + entityKey + "." + propKey;
	}

	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context)
			throws NdTemplateException
	{
		// Parent
		NdDesignProviderArg[] baseArgs = super.getArgumentDescriptors(context);
		Vector v = new Vector();

		// Business Entity
		NdDesignProviderSingleArg entityName = new NdDesignProviderSingleArg("Business Entity");
		entityName.setDescription("The name of the SRL entity");
		entityName.setMandatory(true);

		// Business Entity Property
		NdDesignProviderSingleArg entityPropName = new NdDesignProviderSingleArg("Business Entity Property");
		entityPropName.setDescription("The property of the SRL entity");
		entityPropName.setMandatory(true);

		// add to vlaue array
		
		v.addElement(entityName);
		v.addElement(entityPropName);
		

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

	public String getDescription(NdProviderContext context)
			throws NdTemplateException
	{
		return "CustomProvider";
	}

	public String getDisplayKey(NdProviderContext context)
			throws NdTemplateException
	{
		return "CustomProvider";
	}

	public String getDisplayName(NdProviderContext context)
			throws NdTemplateException
	{
		return "Custom Provider";
	}
}
