/*
 * Checks and stores the name typed for a metaphor in a template, and also supplies a generated
 * default name. setArgs reads two static arguments: an entity type, used only in error text, and
 * the display name of a sibling element that has a "rulesetName" child. Accepted names and default
 * names are written to that child, and existing names are read from it. convertFromDisplayValue
 * rejects empty names. When the name has changed, it checks the name against every other ruleset
 * name from EntityExtractorUtils and against SrlNameValidator before storing it.
 * provideDefaultValue numbers a placeholder from how many existing names already start with it.
 */
package com.pridatec.icicilombard.customproviders;

import com.blazesoft.template.engine.NdInstantiationElement;
import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.engine.NdProviderStaticArg;
import com.blazesoft.template.engine.NdTemplateException;
import com.blazesoft.template.engine.NdValuedInstance;
import com.blazesoft.template.engine.provider.NdDesignProviderArg;
import com.blazesoft.template.engine.provider.NdDesignProviderSelectableArg;
import com.blazesoft.template.engine.provider.NdDesignProviderSingleArg;
import com.blazesoft.template.engine.provider.NdStringProvider;
import com.blazesoft.template.engine.provider.NdValueConversionException;

import java.util.ArrayList;

public class MetaphorNameValidator extends NdStringProvider {

	/**
	 * Each of these message texts is shown after entityType and a space, as in "Decision Table
	 * name is already in use.".
	 */
	private String E_MSG_FNAME_ZERO_LENGTH = "name cannot be a zero length string.";
	private String E_MSG_FNAME_IN_USE = "name is already in use.";
	private String E_MSG_INVALID_SRL_NAME = "name is not a valid SRL name.";
	private String E_MSG_INVALID_NODE = "Node is not a valued instance.";
	private static final String DECISIONTABLE = "Decision Table";
	private static final String DECISIONTREE = "Decision Tree";
	private static final String SCORECARD = "ScoreCard";
	private static final String RULESETS = "Ruleset";

	private static final String DECISIONTABLE_PREFIX = "DTAB_";
	private static final String DECISIONTREE_PREFIX = "DTRE_";
	private static final String SCORECARD_PREFIX = "SC_";
	private static final String RULESET_PREFIX = "RS_";

	/**
	 * Set from the "type" argument and used only to prefix error messages; it stays empty until
	 * setArgs sees that argument.
	 */
	private String entityType = "";
	/**
	 * Display name looked up from the current element's parent to reach the element holding
	 * rulesetName; set from the optional "vhDecisionTable" argument, so it stays empty when that
	 * argument is not given.
	 */
	private String vhDecisionTable = "";
	String prefix = RULESET_PREFIX;

	/**
	 * Stem of generated default names; every existing name that starts with it counts toward the
	 * next number.
	 */
	private static String DEFAULT_VALUE = "Please_Provide_Name";

	@Override
	public String convertFromDisplayValue(NdProviderContext context, Object value) throws NdTemplateException {
		try {
			String retval = "";
			// A null value is treated as an empty string, so it fails the length check below.
			String newName = (value == null ? "" : value.toString());
			// validate new function name - length > 0
			if (newName.length() == 0) {
				throw new NdValueConversionException(entityType + " " + E_MSG_FNAME_ZERO_LENGTH);
			}

			// check whether old and new values are the same
			if (!isOldAndNewValueEqual(context, newName)) {
				// A maximum of zero means that any single other ruleset with exactly this name
				// makes the name not unique; when both checks fail, the in-use message is reported
				// rather than the SRL one.
				boolean metaphorNameIsUnique = validateCount(context, newName, 0);
				boolean metaphorNameValidSrl = validateSrlName(newName, false);

				if (!metaphorNameIsUnique)
					throw new NdValueConversionException(entityType + " " + E_MSG_FNAME_IN_USE);
				else if (!metaphorNameValidSrl)
					throw new NdValueConversionException(entityType + " " + E_MSG_INVALID_SRL_NAME);
				else {
					// The name is written to the rulesetName element only after the superclass
					// conversion returns, so a failing conversion leaves that element unchanged.
					retval = super.convertFromDisplayValue(context, value);
					setMetaphorName(context, newName);
				}
			} else
				retval = super.convertFromDisplayValue(context, value);
			return retval;
		} catch (Exception e) {
			// Every failure, including the validation messages thrown above, is printed and
			// rethrown wrapped in an NdTemplateException.
			e.printStackTrace();
			throw new NdTemplateException(e);
		}
	}

	public boolean validateInstantiationValue(NdProviderContext context, String value) throws NdTemplateException {

		// An empty value is replaced with whatever the rulesetName element holds and written into
		// the current element, which the cast requires to be a valued instance; the method accepts
		// the value in every case.
		if (value == null || value.length() == 0) {
			value = getMetaphorName(context);

			NdValuedInstance currentVH = (NdValuedInstance) context.getCurrentElement();
			currentVH.setValue(value);
		}

		return true;
	}

	// checks to see if the new and old values are equal
	private boolean isOldAndNewValueEqual(NdProviderContext ctxt, String newValue) throws NdTemplateException {
		// get current node
		NdInstantiationElement elem = ctxt.getCurrentElement();

		if (!(elem instanceof NdValuedInstance))
			throw new NdTemplateException(entityType + " " + E_MSG_INVALID_NODE);

		NdValuedInstance currentElem = (NdValuedInstance) elem;

		// content
		String currentContentValue = "";
		// A null value and the literal text "null" both count as empty; since
		// convertFromDisplayValue rejects empty names first, such a stored value never equals the
		// new name.
		if (currentElem.getValue() != null && !currentElem.getValue().equals("null")) {
			currentContentValue = currentElem.getValue();
		}

		return currentContentValue.equals(newValue);
	}

	private int getMetaphorCount(NdProviderContext context, String metaphorName) throws NdTemplateException {

		String[] metaphorNameList = getEntityList(context);

		int j = 0, count = 0;

		for (j = 0; j < metaphorNameList.length; j++) {

			// Null and empty entries are skipped, and matching is exact and case-sensitive; the
			// list from getEntityList already leaves out the current ruleset.
			if ((metaphorNameList[j] != null) && (metaphorNameList[j].length() > 0))
				if (metaphorNameList[j].equals(metaphorName))
					count++;
		}

		return count;
	}

	private int getDefaultMetaphorNameCount(NdProviderContext context) throws NdTemplateException {

		String[] metaphorNameList = getAllEntityList(context);
		// Counting starts at 1 so the result is the next number: with existing names
		// "Please_Provide_Name_1" and "Please_Provide_Name_2" this returns 3. Unlike
		// getMetaphorCount, it scans every ruleset, including the current one, and matches by
		// prefix.
		int j = 0, count = 1;

		for (j = 0; j < metaphorNameList.length; j++) {

			if ((metaphorNameList[j] != null) && (metaphorNameList[j].length() > 0))
				if (metaphorNameList[j].startsWith(DEFAULT_VALUE)) {
					count++;
				}
		}

		return count;
	}

	// variations of validate functions called from convertFromDisplayValue
	private boolean validateCount(NdProviderContext context, String metaphorName, int maxAllowed) throws NdTemplateException {
		int count = getMetaphorCount(context, metaphorName);

		if (count <= maxAllowed)
			return true;
		else
			return false;
	}

	private boolean validateSrlName(String functionName, boolean allowEmpty) {
		// The caller passes allowEmpty as false, after an empty name has already been rejected.
		SrlNameValidator validator = new SrlNameValidator();
		return validator.validateString(functionName, allowEmpty);
	}

	public NdDesignProviderArg[] getArgumentDescriptors(NdProviderContext context)
			throws NdTemplateException {

		// The two argument names, "type" and "vhDecisionTable", are the keys that setArgs matches
		// on.
		NdDesignProviderSelectableArg typeArg = new NdDesignProviderSelectableArg("type");
		typeArg.setDisplayName("Metaphor Type");
		typeArg.setDescription("Metaphor Type");
		typeArg.setChoices(new String[] { DECISIONTABLE, DECISIONTREE, RULESETS, SCORECARD });
		typeArg.setDefaultValue(DECISIONTABLE);

		NdDesignProviderSingleArg vhDecisionTableArg = new NdDesignProviderSingleArg("vhDecisionTable");
		vhDecisionTableArg.setDisplayName("VH Name of Decision Table");
		vhDecisionTableArg.setDescription("The Value Holder Name of Decision Table");
		vhDecisionTableArg.setMandatory(false);

		return new NdDesignProviderArg[] { typeArg, vhDecisionTableArg };
	}

	@Override
	public void setArgs(NdProviderContext context, NdProviderStaticArg[] args)
			throws NdTemplateException {
		super.setArgs(context, args);
		// Arguments are matched by name, so their order does not matter; any other names are
		// ignored here after the superclass has received them.
		for (int i = 0; i < args.length; i++) {
			NdProviderStaticArg arg = args[i];
			if (arg.getName().equals("type")) {
				entityType = arg.getValue();
			} else if (arg.getName().equals("vhDecisionTable")) {
				vhDecisionTable = arg.getValue();
			}

		}

	}

	@Override
	public String provideDefaultValue(NdProviderContext context) throws NdTemplateException {
		
		int count = getDefaultMetaphorNameCount(context);
		// For example, a count of 3 gives "Please_Provide_Name_3", which is also written into the
		// rulesetName element before being returned.
		String defVal = DEFAULT_VALUE + "_" + count;

		setMetaphorName(context, defVal);
		return defVal;
	}
	
	private void setMetaphorName (NdProviderContext context, String value) throws NdTemplateException {
		NdValuedInstance rulesetName = metaphorName(context);
		if (rulesetName == null)
			throw new NdTemplateException("Unable to find the rulesetName element");

		rulesetName.setValue(value);
	}

	private String getMetaphorName (NdProviderContext context) throws NdTemplateException {
		String value = "";
		NdValuedInstance rulesetName = metaphorName(context);
		if (rulesetName == null)
			throw new NdTemplateException("Unable to find the rulesetName element");

		 value = rulesetName.getValue();
		 
		 return value;
	}

	private NdValuedInstance metaphorName(NdProviderContext context) throws NdTemplateException {
		// The element named by vhDecisionTable is looked up from the parent of the current
		// element, and an unknown name throws.
		NdInstantiationElement element = context.getCurrentElement().getParent();
		NdInstantiationElement table = element.lookup(vhDecisionTable);
		if (table == null) {
			throw new NdTemplateException("Unable to set the Metaphore Name");
		}

		NdInstantiationElement[] subElements = table.getElements();
		int count = subElements.length;

		for (byte b = 0; b < count;) {
			NdInstantiationElement subElement = subElements[b];

			// Only direct children are searched, matched by display name ignoring case; the first
			// match is returned, and if none matches the result is null, which every caller turns
			// into an exception.
			if ("rulesetName".equalsIgnoreCase(subElement.getDisplayName())) {
				return (NdValuedInstance) subElement;
			}
			b++;
		}
		return null;
	}

	private String getRulesetName(NdProviderContext context) throws NdTemplateException {

		// Reads the same element as getMetaphorName; getEntityList uses this value to leave the
		// current ruleset out of the uniqueness check.
		NdValuedInstance rulesetName = metaphorName(context);
		if (rulesetName == null)
			throw new NdTemplateException("Unable to find the rulesetName element");

		return rulesetName.getValue();
	}

	@Override
	public String convertToContentValue(NdProviderContext context, String value)
			throws NdTemplateException {

		return super.convertToContentValue(context, value);
	}

	/*
	 * *********************************************************************************************************
	 * Additional functions to fetch the list of entities under the local/primary projects
	 * **********************************************************************************************************
	 */

	public String[] getEntityList(NdProviderContext context) throws NdTemplateException {

		EntityExtractorUtils extractor = new EntityExtractorUtils();
		
		// Both entity lists come from EntityExtractorUtils.getSRLRulesets for the given context.
		String[] rsNameList = extractor.getSRLRulesets(context);

		ArrayList<String> otherNames = new ArrayList<String>(20);
		String currentRSName = getRulesetName(context);

		for (int i = 0; i < rsNameList.length; i++) {

			// The current ruleset is left out by an exact match, so a name cannot collide with
			// itself. Another ruleset with the same name in a different case stays in the list.
			if (!rsNameList[i].equals(currentRSName))
				otherNames.add(rsNameList[i]);
		}

		return otherNames.toArray(new String[0]);
	}
	
	public String[] getAllEntityList(NdProviderContext context) throws NdTemplateException {

		EntityExtractorUtils extractor = new EntityExtractorUtils();
		
		String[] rsNameList = extractor.getSRLRulesets(context);

		ArrayList<String> names = new ArrayList<String>(20);

		int i =0;
		for (i = 0; i < rsNameList.length; i++) {
			// Copies every name, including null or empty ones and the current ruleset, into a new
			// array.
			names.add(rsNameList[i]);	
		}

		return names.toArray(new String[0]);
	}

}
