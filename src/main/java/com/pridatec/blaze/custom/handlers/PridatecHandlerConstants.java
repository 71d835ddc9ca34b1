package com.pridatec.blaze.custom.handlers;

/**
 * Shared parameter names, toolbar action names and XPath expressions for the custom handlers.
 * Instance paths are built from elements joined by "," and paths joined by "|". For example,
 * "a,b|c,d" holds two paths of two elements each. String.split takes a regular expression, so
 * splitting on "|" needs it escaped, as "\\|"; split("|") would break the text at every character.
 */
public interface PridatecHandlerConstants {

	/** Extension point parameter for CommandCode */
	public static final String ACTION_PARAM_COMMAND_CODE = "CommandCodeParam";
	/** Extension point parameter for the action element of the toolbar */
	public static final String ACTION_PARAM_TOOLBAR_ACTION = "edit_toolbar_action";
	/** Extension point parameter for crno */
	public static final String ACTION_PARAM_CRNO = "crNo";
	/** Extension point parameter for the node path */
	public static final String ACTION_PARAM_NODE_PATH = "NodePathParam";
	/**
	 * Extension point parameter for the target instance path of an instance
	 * component
	 */
	public static final String ACTION_PARAM_TARGET_INSTANCE_PATH = "TargetInstancePathParam";
	/**
	 * Extension point parameter for the section name of the target instance
	 */
	public static final String ACTION_PARAM_TARGET_INSTANCE_SECTION_NAME = "TargetInstanceSectionNameParam";
	/**
	 * Extension point parameter for the node path of a group stored
	 * separately
	 */
	public static final String ACTION_PARAM_STORED_SEPARATELY_NODE_PATH = "StoredSeparatelyNodePathParam";
	/**
	 * Extension point parameter for the section name of a group stored
	 * separately
	 */
	public static final String ACTION_PARAM_STORED_SEPARATELY_SECTION_NAME = "StoredSeparatelySectionNameParam";
	/** Extension point parameter for the configured comment */
	public static final String ACTION_PARAM_COMMENT = "CommentParam";
	/** Extension point parameter for the instancePath */
	public static final String ACTION_PARAM_INSTANCE_PATH = "InstancePathParam";
	/** Edit toolbar action parameter commandId */
	public static final String ACTION_PARAM_COMMAND_ID = "commandId";
	/** Edit toolbar action parameter check in comment */
	public static final String ACTION_PARAM_CHECKIN_COMMENT = "elm_checkInComments";
	/** Edit toolbar checkout action name */
	public static final String ACTION_TOOLBAR_CHECKOUT = "checkout";
	/** Edit toolbar cancel checkout action name */
	public static final String ACTION_TOOLBAR_CANCELCHECKOUT = "cancelcheckout";
	/** Edit toolbar checkin action name */
	public static final String ACTION_TOOLBAR_CHECKIN = "checkin";
	/** xpath to the repository info */
	public static final String XPATH_REPOSITORYINFO = "/rma-action/action-response/data/introspectionObj/repositoryInfo";
	/** xpath to the location entry */
	public static final String XPATH_LOCATION_ENTRY = "/rma-action/action-response/data/list/location/entry";
	/** status code of the backend */
	public static final String XPATH_STATUS_CODE = "statusCode";

	/**
	 * These three paths are relative, so they are evaluated against an already selected node, not
	 * the document root like the absolute paths above.
	 */
	public static final String XPATH_LOCATION = "location";

	public static final String XPATH_LOCATIONS_ENTRY = "locations/entry";

	public static final String XPATH_ENTRY = "entry";

	/** attribute holding the instance path */
	public final static String ATTR_INSTANCE_PATH = "instancePath";

	/**
	 * separator between multiple instancePathElements in an instancePath
	 */
	public final static String SEPARATOR_INSTANCE_PATH_ELEMENTS = ",";
	/**
	 * separator between multiple instancePaths
	 */
	public final static String SEPARATOR_INSTANCE_PATHS = "|";
	
	public static final String DATA_APPROVALREADY = "approvalReady";
	
	 
	public final static String  SUCCESS= "success";
	/**
	 * Extension point parameter for the configured instance component action
	 * origin
	 */
	public static final String INST_COMP_ORIGIN = "origin";

	/** action to compare two independent instance versions */
	public static final String INST_COMP_ACTION_COMPARE = "compare_instance_versions";
	/** diff id of a comparison of two instance versions */
	public static final String INST_COMP_ACTION_COMPARE_DIFFID = "compare_instance_versions_diffId";

	/** action to dispose compare two independent instance versions */
	public static final String INST_COMP_ACTION_COMPARE_DISPOSE = "compare_instance_versions_dispose";

	/** session variable with the repositories */
	public static final String INST_COMP_SESSION_DEV_REPO = "com.pridatec.blaze.change.devRepo";
	/** session variable with the projects */
	public static final String INST_COMP_SESSION_DEV_PROJ = "com.pridatec.blaze.change.devProj";

	/** element with the visual diff */
	public static final String INST_COMP_ELEM_VISUAL_DIFF = "visualDiff";
	/**
	 * Element names kept beside INST_COMP_ELEM_VISUAL_DIFF for the two-version compare actions.
	 */
	public static final String INST_COMP_ELEM_WORKING_VERSION_ID = "workingVersionId";
	public static final String INST_COMP_ELEM_DIFF_TARGET1 = "visualDiffTarget1";
	public static final String INST_COMP_ELEM_DIFF_TARGET2 = "visualDiffTarget2";

}
