/*
 * Builds a list of allowed values by walking a template instance file and picking the value of a
 * chosen field from each row whose two key fields match given values. setArgs stores the file
 * location, the two key display names, their expected values and the field to return, all by
 * position. getAllowedInstantiationValues then loads the instance from the project, clears
 * collectedValues and hands the element tree to the recursive collectValues, which fills
 * collectedValues with unique results. The match state (value1Found, value2Found, displayValues)
 * lives in fields, so it carries over from row to row and from one call to the next.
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
import com.blazesoft.template.engine.provider.NdDesignProviderSingleArg;
import com.blazesoft.template.repository.NdPromItem;
import com.blazesoft.template.repository.NdPromItemContent;
import com.blazesoft.template.repository.NdPromProject;
import com.blazesoft.template.repository.provider.NdPromProviderUtil;
import com.pridatec.icicilombard.logging.CustomLogger;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class GetTemplateValues 
	extends NdDefaultConstrainedListProvider   
	implements NdDesignProvider {

	/**
	 * Results of the latest walk, without duplicates; cleared before each walk and then copied
	 * into _storedValues.
	 */
	private ArrayList collectedValues = new ArrayList();
	
	
	private String instanceFile = "";
	private String keyDisplayName1 = "";
	private String keyDisplayName2 = "";
	private String keyDataVal1 = "";
	private String keyDataVal2 = "";

	
	/**
	 * Last list returned; when a walk throws, this earlier array is returned again, which is null
	 * before any success.
	 */
	private String[] _storedValues = null;
	private String displayValues=null;
	private String keyValue=null;
	
	/**
	 * Set when an element named by the first or second key is seen, whatever its value; both are
	 * cleared together only at a return-field element once both are set.
	 */
	boolean value1Found=false;
	boolean value2Found=false;
	private static Logger logger =CustomLogger.getLogInstance();

	
	@Override
	public String[] getAllowedInstantiationValues(NdProviderContext context)
			throws NdTemplateException {
		try{
			
				NdPromProject project = NdPromProviderUtil.getPromProject(context);
				NdPromItem item = ((NdPromItem) project.lookupEntry(NdLocationFactory.createLocation(instanceFile)));

				NdPromItemContent content = item.getItemContent();
				NdInstantiationElement elt = null;

				// If content is not an NdInstantiation, elt stays null, collectValues fails on it,
				// and the catch below returns the previous _storedValues.
				if (content instanceof NdInstantiation) {
					elt = (NdInstantiationElement) content;
				}
				
				collectedValues.clear();
				collectValues(elt, keyDisplayName1, keyDisplayName2, keyDataVal1, keyDataVal2, keyValue);

				_storedValues = (String[])collectedValues.toArray(new String[0]);

		}catch(Exception ex){
			ex.printStackTrace();
		}
		
        return _storedValues;
	}
	
	/**
	 * Walks the children of instance in order, recursing into non-valued elements that have
	 * children; matching ignores case and depends on order, so a row's two key elements must be
	 * met before its return element. Example with keys Product=A and Plan=B returning Tenure:
	 * siblings Product=A, Plan=B, Tenure=5 build displayValues "A" then "AB", which equals "AB",
	 * so "5" is added; a following row Product=C, Plan=B, Tenure=7 only builds "B", so 7 is
	 * skipped.
	 */
	private void collectValues(NdInstantiationElement instance, String keyName1, String keyName2, String value1, String value2, String value){
		String retvalue=null;
		for (int i=0; i < instance.getElementCount(); i++) {
			NdInstantiationElement elm = null;
			
			try{
				// Each element is handled in its own try, so a failure on one child is printed and
				// the loop goes on with the next.
				elm = instance.getElement(i);
				 
				if (elm instanceof NdValuedInstance) {
					if(((NdValuedInstance)elm).getDisplayName().equalsIgnoreCase(keyName1)){
						value1Found=true;
						// Only an equal value is stored; a different value leaves displayValues as
						// it was but still sets value1Found.
						if(((NdValuedInstance)elm).getValue().equalsIgnoreCase(value1))
							displayValues = ((NdValuedInstance)elm).getValue();
					}
					if(((NdValuedInstance)elm).getDisplayName().equalsIgnoreCase(keyName2)){
						value2Found=true;
						if(((NdValuedInstance)elm).getValue().equalsIgnoreCase(value2)){
							// The second key's value is appended, so displayValues equals
							// value1+value2 only when both keys matched with the first key met
							// first.
							if(displayValues==null)
								displayValues = ((NdValuedInstance)elm).getValue();
							else
								displayValues = displayValues+ ((NdValuedInstance)elm).getValue();
						}
					}
					// the return value is taken only when both matched values, concatenated, equal value1+value2
					if(((NdValuedInstance)elm).getDisplayName().equalsIgnoreCase(value)){
						String con = value1+value2;
						if(displayValues!=null && displayValues.equalsIgnoreCase(con)){
							retvalue = (((NdValuedInstance)elm).getValue());
							if(!collectedValues.contains(retvalue))
								collectedValues.add(retvalue);
							// Clearing after a hit stops the same pair from matching a later
							// return element.
							displayValues=null;
						}
						// When both keys were seen, the flags reset and displayValues is emptied
						// for the next row; if only one key was seen, its partial value stays and
						// carries into the next row.
						if(value1Found && value2Found ){
							value1Found=false;
							value2Found=false;
							displayValues="";
						}
					}
						
				}else if (elm.getElementCount()>0){
					// The recursive call passes the configured fields, which are the same values
					// the top-level call receives, and shares the same field state.
					collectValues(elm,keyDisplayName1, keyDisplayName2, keyDataVal1, keyDataVal2, keyValue);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean validateInstantiationValue(NdProviderContext context, String instantiationValue)
			throws NdTemplateException {
		// Every value is accepted; the allowed list is offered but not enforced here.
		return true;
	}

	@Override
	public void setArgs(NdProviderContext context, NdProviderStaticArg[] args)
			throws NdTemplateException {
		// Arguments are read by position: 0 file, 1 and 2 key names, 3 and 4 key values, 5 return
		// field; missing trailing ones keep their earlier values.
		if(args!=null && args.length > 0){
			instanceFile= args[0].getValue();
			if(args.length>1)
			keyDisplayName1 = args[1].getValue();
			if(args.length>2)
			keyDisplayName2 = args[2].getValue();
			if(args.length>3)
				keyDataVal1 = args[3].getValue();
			if(args.length>4)
				keyDataVal2 = args[4].getValue();
			if(args.length>5)
				keyValue = args[5].getValue();
		}
	}
	
	@Override
	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context)
			throws NdTemplateException {
		
		// All six descriptors are mandatory and are listed in the same order as the positions
		// setArgs reads.
		NdDesignProviderSingleArg instanceFileArg = new NdDesignProviderSingleArg("Instance File Name");
		instanceFileArg.setDescription("The property of the SRL entity");
		instanceFileArg.setMandatory(true);
		
		NdDesignProviderSingleArg keyVHDisplayNameArg1 = new NdDesignProviderSingleArg("Name of ValueHolder1");
		keyVHDisplayNameArg1.setDescription("Value Holder1");
		keyVHDisplayNameArg1.setMandatory(true);
		
		NdDesignProviderSingleArg keyVHDisplayNameArg2 = new NdDesignProviderSingleArg("Name of ValueHolder2");
		keyVHDisplayNameArg2.setDescription("Value Holder2");
		keyVHDisplayNameArg2.setMandatory(true);
		
		NdDesignProviderSingleArg keyData1 = new NdDesignProviderSingleArg("Value of ValueHolder1");
		keyData1.setDescription("Value of VH 1");
		keyData1.setMandatory(true);
		
		NdDesignProviderSingleArg keyData2 = new NdDesignProviderSingleArg("Value of ValueHolder2");
		keyData2.setDescription("Value of VH 2");
		keyData2.setMandatory(true);

		NdDesignProviderSingleArg valuetoReturn = new NdDesignProviderSingleArg("Value of ValueHolder to return");
		valuetoReturn.setDescription("Value of VH");
		valuetoReturn.setMandatory(true);

		
		return new NdDesignProviderArg[]{
				instanceFileArg,
				keyVHDisplayNameArg1,
				keyVHDisplayNameArg2,
				keyData1,
				keyData2,
				valuetoReturn
		};
	}

	@Override
	public String getDescription(NdProviderContext context)
			throws NdTemplateException {
		// Description, display key and display name all return this same constant.
		return "CustomProvider";
	}

	@Override
	public String getDisplayKey(NdProviderContext context)
			throws NdTemplateException {
		return "CustomProvider";
	}

	@Override
	public String getDisplayName(NdProviderContext context)
			throws NdTemplateException {
		return "CustomProvider";
	}

}
