/*
 * Adds a project name argument to the cached list provider and narrows its cache lookups to master
 * data list values. setArgs lets the parent handle the arguments first and then copies the
 * projectName argument; reset clears the name after the parent reset.
 */
package com.pridatec.icicilombard.customproviders;

import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.engine.NdProviderStaticArg;
import com.blazesoft.template.engine.NdTemplateException;
import com.blazesoft.template.engine.provider.NdDesignProviderArg;
import com.blazesoft.template.engine.provider.NdDesignProviderTypedArg;
import com.pridatec.icicilombard.caching.MasterDataListCacheValue;

public class MasterDataListConstrainedListProvider extends CachedConstrainedListProvider
{
	/**
	 * Argument names
	 */
	public static final String ARG_PROJECT_NAME = "projectName";
	String projectName = "";
	
	@Override
	public MasterDataListCacheValue getCacheValue(String key)
			throws NdTemplateException
	{
		// The cast throws ClassCastException when the cache entry for the key holds some other
		// kind of value.
		return (MasterDataListCacheValue) super.getCacheValue(key);
	}
	
	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context)
			throws NdTemplateException
	{
		// Project Name
		NdDesignProviderTypedArg projectNameArg = new NdDesignProviderTypedArg(ARG_PROJECT_NAME);
		projectNameArg.setDisplayName("Project Name");
		projectNameArg.setDescription("The name of the project");
		projectNameArg.setType(5);
		projectNameArg.setDefaultValue("");

		return new NdDesignProviderArg[] {projectNameArg};
	}
	
	@Override
	public void setArgs(NdProviderContext context,
			NdProviderStaticArg[] args) throws NdTemplateException
	{
		super.setArgs(context, args);
		// Names are compared exactly, and when several arguments share the name, the last one
		// wins.
		for (int i = 0; i < args.length; i++)
		{
			NdProviderStaticArg arg = args[i];
			if (arg.getName().equals(ARG_PROJECT_NAME))
			{
				this.projectName = arg.getValue();
				}
		}
	}

	@Override
	public void reset(NdProviderContext context)
			throws NdTemplateException
	{
		super.reset(context);
		// reset the cached values
		this.projectName = "";
	}

}
