/*
 * Supplies a single value taken from a master-data cache entry, building on
 * MasterDataListConstrainedListProvider. setArgs lets the base class read its arguments first,
 * then reads the entity, property and key arguments and forms the cache key topKey from the
 * inherited projectName. getAllowedInstantiationValues returns getList, which fetches the entry by
 * topKey and looks up the trimmed key in it. reset clears these fields after the base reset.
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

import java.util.Vector;

import org.apache.log4j.Logger;

public class GetValueFromCache
	extends MasterDataListConstrainedListProvider
	implements NdDesignProvider 
{
	private static Logger logger =CustomLogger.getLogInstance();
	

	
	/**
	 * Cache key in the form projectName|entity.property, built by setArgs.
	 */
	private String topKey = "";



	private String businessEntity = "" ;

	private String businessEntityProperty = "";

	private String businessEntityKey = "";


	/**
	 * Returns a one-element array; for example, with businessEntityKey " 10 " the entry is asked
	 * for getValue("10"). Any exception is logged at debug level and yields an array holding one
	 * empty string.
	 */
	private String[] getList() 
	{
		try
		{
			// This default entry is used when topKey is the literal "null.null", in which case no
			// cache call is made.
			MasterDataListCacheValue data = new MasterDataListCacheValue();	
		

			if (!"null.null".equals(this.topKey))
			{
				data = this.getCacheValue(topKey);
			}
			

			
			
			return new String[] {data.getValue(this.businessEntityKey.trim())};
		}
		catch (Exception e) {
			logger.debug(e);
			return new String[]{""};
		}
	}

	public void setArgs(NdProviderContext context, NdProviderStaticArg[] args)
		throws NdTemplateException 
	{
		// The base class reads its arguments first; the loop then picks out the three this class
		// owns by exact name and ignores the rest.
		super.setArgs(context, args);
		
		for (int i=0; i < args.length; i++)
		{
			NdProviderStaticArg arg = args[i];
			if (arg.getName().equals("BusinessEntity")) { this.businessEntity = arg.getValue(); }
			else if (arg.getName().equals("BusinessEntityProperty")) { this.businessEntityProperty = arg.getValue(); }
			else if (arg.getName().equals("BusinessEntityValue")) { this.businessEntityKey = arg.getValue(); }
		}
		
		// Example: projectName P, entity Policy and property Tenure give topKey "P|Policy.Tenure".
		this.topKey = (projectName + "|" + this.businessEntity + "." + this.businessEntityProperty);		
	}

	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context)
	    throws NdTemplateException 
	{
		// The three entity arguments come first and any base-class descriptors are appended after
		// them.
		NdDesignProviderArg[] baseArgs = super.getArgumentDescriptors(context);
		Vector v = new Vector();
		
		NdDesignProviderTypedArg entityArg = new NdDesignProviderTypedArg("BusinessEntity");
		entityArg.setDisplayName("Business Entity");
		entityArg.setDescription("The name of the SRL entity");
		entityArg.setType(5);
		entityArg.setDefaultValue("");

		NdDesignProviderTypedArg entityPropertyArg = new NdDesignProviderTypedArg("BusinessEntityProperty");
		entityPropertyArg.setDisplayName("Business Entity Property");
		entityPropertyArg.setDescription("The property of the SRL entity");
		entityPropertyArg.setType(5);
		entityPropertyArg.setDefaultValue("");

		NdDesignProviderTypedArg entityKeyValue = new NdDesignProviderTypedArg("BusinessEntityValue");
		entityKeyValue.setDisplayName("Business Entity Value");
		entityKeyValue.setDescription("The value of the Business Entity Key");
		entityKeyValue.setType(5);
		entityKeyValue.setDefaultValue("");
	
		v.addElement(entityArg);
		v.addElement(entityPropertyArg);
		v.addElement(entityKeyValue);


		if (null != baseArgs){
			for (int i=0; i < baseArgs.length; i++) { v.addElement(baseArgs[i]); } 
		}

		NdDesignProviderArg[] newArgs = new NdDesignProviderArg[v.size()];
		v.copyInto(newArgs);
		
		return newArgs;
	}

	public String[] getAllowedInstantiationValues(NdProviderContext context)
	    throws NdTemplateException 
	{
		return getList();
	}

	public String getDescription(NdProviderContext context) throws NdTemplateException 
	{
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


	@Override
	public void reset(NdProviderContext context) throws NdTemplateException 
	{
		// The base reset runs first, then the four fields go back to their empty initial values.
		super.reset(context);
		this.businessEntity = "";
		this.businessEntityProperty = "";
		this.businessEntityKey = "";
		this.topKey = "";
	}
}
