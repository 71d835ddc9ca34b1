/*
 * Builds the node descriptions a repository tree view shows for the children of one repository
 * entry. A public entry point fetches the children of a directory, optionally keeps only items of
 * one schema type while always keeping subdirectories, then drops any child whose location
 * contains a blocked substring. Each remaining child becomes an EntryInfo holding its location,
 * display name, a "true"/"false" hasChildren flag, its type and an icon path. The icon path comes
 * from the item's schema type, content type and subtype. All members are static, and the only
 * shared state is the logger and the blocked-substring list.
 */
package com.pridatec.blaze.admin.group.explorer;

import com.blazesoft.template.repository.NdRomDirectory;
import com.blazesoft.template.repository.NdRomEntry;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.NdRomItem;
import com.blazesoft.template.repository.NdRomSchemaElementInfo;
import com.blazesoft.template.repository.NdRomSchemaManager;
import com.pridatec.blaze.admin.group.EntryInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RepositoryExplorerSupport {

	private static Logger LOG = Logger.getLogger(RepositoryExplorerSupport.class);
	
	/**
	 * Matching is by plain substring anywhere in the location text, so "/system" also hides an
	 * entry located under "/systems/x".
	 */
	static String[] blockedPaths = {"/system","__Items","subType"};// entries whose location contains any of these are hidden
	
	/**
	 * Relative prefix put in front of every base name returned by getImageBaseName; getImagePath
	 * then adds an optional overlay suffix and ".gif".
	 */
	public static final String ROM_PATH = "../../../../../../rma/images/rom/";
	
	/**
	 * Returns one EntryInfo per unblocked child in the order the directory reports them, with no
	 * type filtering; null arguments are rejected with NdRomException before any repository
	 * access.
	 */
	public static EntryInfo[] getChildEntryInfos(NdRomEntry entry,NdRomSchemaManager schemaManager) throws NdRomException{

		LOG.info("Enter getChildEntryInfos");
		NdRomEntry[] entries = null;
		EntryInfo[] entryInfos = null;

		if (entry == null || schemaManager == null){
			throw new NdRomException("Please provide the valid rom entry.");
		}			
		// The same type value is passed to getEntryInfos so that each node's hasChildren flag is
		// worked out with the same filter used to list the nodes.
		entries = getAllowedChildEntries(entry, schemaManager,0);	// 0 = no type filter
		entryInfos = getEntryInfos(entries, schemaManager,0); // 0 = no type filter
		LOG.info("Exit getChildEntryInfos");

		return entryInfos;
	}

	/**
	 * Same flow as getChildEntryInfos but keeps only items of type 51; directories still pass, so
	 * folders stay visible while the user drills down to projects.
	 */
	public static EntryInfo[] getProjectEntryInfos(NdRomEntry entry,NdRomSchemaManager schemaManager) throws NdRomException{

		LOG.info("Enter getProjectEntryInfos");

		/** Get the whole children & filter them by type = 51 (project) */
		NdRomEntry[] entries = null;
		EntryInfo[] entryInfos = null;

		if (entry == null || schemaManager == null){
			throw new NdRomException("Please provide the valid rom entry.");
		}		
		entries = getAllowedChildEntries(entry, schemaManager,51); //51 = project type
		entryInfos = getEntryInfos(entries, schemaManager,51);
		LOG.info("Enter getProjectEntryInfos");

		return entryInfos;	
	}	
	
	/**
	 * Returns null when entry is not a directory. For a directory with type 0 it returns the
	 * repository's array as is; otherwise it returns a new array holding every subdirectory plus
	 * the items whose schema type equals type.
	 */
	private static NdRomEntry[] getChildEntries(NdRomEntry entry,NdRomSchemaManager schemaManager,int type) throws NdRomException{


		LOG.info("Enter getChildEntries");
		NdRomDirectory dir = null;
		NdRomEntry childEntries[] = null;
		if(isDir(entry)){
			dir = (NdRomDirectory)entry;
			childEntries = dir.getEntries();
			if(type!=0){  //0 = no type filter
				List<NdRomEntry> siblings=new ArrayList<NdRomEntry>();
				for(NdRomEntry sibling:childEntries){ 
					NdRomSchemaElementInfo elemInfo =null;
					boolean isDir = false;

					// Directories skip the schema lookup, so elemInfo stays null for them; the
					// short-circuit on isDir below keeps that null from being dereferenced.
					if(isDir(sibling)){
						isDir = true;
					}else{
						elemInfo = getElementInfo(sibling,schemaManager);
					}
					if(isDir || (elemInfo.getType() == type ) ){ //type just a filter for items(nodes) at certain level in tree-structure; directories always pass
									
						siblings.add(sibling); 
					}
				}
				LOG.info("Exit getChildEntries");
				return siblings.toArray(new NdRomEntry[siblings.size()]);
			}
		}
		LOG.info("Exit getChildEntries");
		return childEntries;
	}

	/**
	 * Expects a directory: for any other entry getChildEntries yields null and the loop below
	 * would throw NullPointerException. Blocking is applied after type filtering, so an item must
	 * pass both checks.
	 */
	private static NdRomEntry[] getAllowedChildEntries(NdRomEntry entry,NdRomSchemaManager schemaManager,int type) throws NdRomException{

		LOG.info("Enter getAllowedChildEntries");
		
		NdRomEntry[] entries = null;

		List<NdRomEntry> entryList = new ArrayList<NdRomEntry>();
		entries = getChildEntries(entry, schemaManager,type);
		for (NdRomEntry childEntry : entries) {
			if(!isBlockedEntity(childEntry))
				entryList.add(childEntry);
		}
		LOG.info("Exit getAllowedChildEntries");
		return entryList.toArray(new NdRomEntry[entryList.size()]);
	}

	/**
	 * Returns true at the first blocked substring found; the exit log line is reached only when no
	 * substring matched.
	 */
	private static boolean isBlockedEntity(NdRomEntry entity){

		LOG.info("Enter isBlockedEntity");
		boolean isBlockedEntity = false;
		String locPath =entity.getLocation().toString();

		for (String path : blockedPaths) {
			if(locPath.contains(path))
				return true;
		}
		LOG.info("Exit isBlockedEntity");
		return isBlockedEntity;
	}

	/**
	 * Casts to NdRomItem, so it must only be called for entries that are not directories, as
	 * getChildEntries ensures.
	 */
	private static NdRomSchemaElementInfo getElementInfo(NdRomEntry entry,NdRomSchemaManager schemaManager) throws NdRomException{

		LOG.info("Enter getElementInfo");
		NdRomSchemaElementInfo elemInfo = null;

		elemInfo = schemaManager.lookupSchemaElement((NdRomItem)entry).getSchemaElementInfo();
		LOG.info("Exit getElementInfo");
		return elemInfo;
	}

	/**
	 * Builds one EntryInfo per input entry and keeps the input order. hasChildren is a string
	 * ("true" or "false") from Boolean.toString. It is counted with the type filter but before the
	 * blocked-path filter.
	 */
	private static EntryInfo[] getEntryInfos(NdRomEntry[] entries,NdRomSchemaManager schemaManager,int type) throws NdRomException{

		LOG.info("Enter getEntryInfos");
		EntryInfo entryInfo = null;
		NdRomEntry[] childEntries = null;
		NdRomSchemaElementInfo elemInfo =  null;
		List<EntryInfo> entryInfoList = new ArrayList<EntryInfo>();

		for (NdRomEntry entry : entries) {
			entryInfo = new EntryInfo();
			entryInfo.fileLocationAsString = entry.getLocation().toString(); 
			entryInfo.name = entry.getDisplayName();
			childEntries = getChildEntries(entry, schemaManager,type);
			// Items are not directories, so getChildEntries returns null for them and they always
			// get "false" here; an empty directory also gets "false".
			if(childEntries!=null && childEntries.length > 0){
				entryInfo.hasChildren = Boolean.TRUE.toString();
			}else{
				entryInfo.hasChildren = Boolean.FALSE.toString();
			}
			if(isDir(entry)){
				// 1000 lets callers tell folders apart from items, whose type is the schema type
				// number.
				entryInfo.type = 1000; //folders get the special type 1000
				entryInfo.imagePath = "../../../../../../rma/images/folder.gif";
			}else{
				elemInfo = schemaManager.lookupSchemaElement((NdRomItem)entry).getSchemaElementInfo();
				entryInfo.imagePath = getImagePath(elemInfo.getType(), elemInfo.getContentType(), elemInfo.getSubType());
				entryInfo.type = elemInfo.getType();
			}
			entryInfoList.add(entryInfo);
		}	
		LOG.info("Exit getEntryInfos");
		return entryInfoList.toArray(new EntryInfo[entryInfoList.size()]);
	}

	
	/**
	 * instanceof is false for null, so a null entry is treated as an item rather than a directory.
	 */
	private static boolean isDir(NdRomEntry entry)throws NdRomException{

		return entry instanceof NdRomDirectory;
	}


	/**
	 * If any of the three values is -1, the result is "../../../../../../rma/images/folder.gif".
	 * Otherwise it is the base name, then the overlay, then ".gif". Example: type 15, content type
	 * 2, subtype 0 gives ROM_PATH + "Rule" + "TemplateOverlay" + ".gif", that is
	 * "../../../../../../rma/images/rom/RuleTemplateOverlay.gif".
	 */
	private static String getImagePath(int type, int contentType, int subType)throws NdRomException
	{
		LOG.info("Enter getImagePath");
		String imagePath = "../../../../../../rma/images/folder";
		if(type != -1 && subType != -1 && contentType != -1){
			imagePath = getImageBaseName(type, contentType, subType);
			String overlayImage = getOverlayImageName(contentType);
			if(!overlayImage.isEmpty()){
				imagePath += overlayImage;
			}
		}
		imagePath += ".gif";
		LOG.info("Exit getImagePath");
		return imagePath;	
	}


	/**
	 * Only content types 2 and 3 add a suffix; every other value returns the empty string, so
	 * getImagePath adds nothing.
	 */
	private static String getOverlayImageName(int contentType) {

		String overlayImage= "";
		if (contentType == 2)
			overlayImage= "TemplateOverlay";
		else if (contentType == 3)
			overlayImage= "InstanceOverlay";
		return overlayImage;
	}

	/**
	 * Picks an icon base name mainly from type; a few types refine it by content type or subtype.
	 * Any type without a case keeps "InvalidResource". The result always starts with ROM_PATH.
	 */
	private static String getImageBaseName(int type, int contentType, int subType)throws NdRomException {

		LOG.info("Enter getImageBaseName");
		String baseImageName = "InvalidResource";
		switch (type)
		{
		case 11:
			baseImageName = "EventHandler";
			break;
		case 12:
			// For type 12, content type 5 selects "FunctionsProvider"; every other content type
			// gives "Function".
			switch (contentType)
			{
			case 5:
				baseImageName = "FunctionsProvider";
				break;
			default:
				baseImageName = "Function";
				break;
			}
			break;
		case 13:
			baseImageName = "Object";
			break;
		case 14:
			baseImageName = "Pattern";
			break;
		case 15:
			baseImageName = "Rule";
			break;
		case 16:
			// With content type 5 the result is "RulesetItemsTemplate", because the second
			// assignment replaces the first, and the subtype is not looked at.
			if (contentType == 5)
			{
				baseImageName = "RulesetsProvider";
				baseImageName = "RulesetItemsTemplate";
				break;
			}
			// Subtypes 11, 12 and 13 choose specific ruleset icons; any other subtype falls back
			// to "Ruleset".
			switch (subType)
			{
			case 11:
				baseImageName = "DecisionTable";
				break;					
			case 12:
				baseImageName = "DecisionTree";
				break;
			case 13:
				baseImageName = "ScoreModel";
				break;					
			default:
				baseImageName = "Ruleset";
				break;
			}
			break;
		case 17:
			baseImageName = "Variable";
			break;
		case 18:
			baseImageName = "Class";
			break;
		case 19:
			baseImageName = "Enumeration";
			break;
		case 21:
			baseImageName = "CodeTemplate";
			break;
		case 22:
			baseImageName = "EnumerationItem";
			break;
		case 24:
			baseImageName = "ProjectItemsTemplate";
			break;
		case 25:
			baseImageName = "PropertiesTemplate";
			break;
		case 26:
			baseImageName = "RulesetItemsTemplate";
			break;
		// Type 31 maps subtypes 19 through 27 to icon names; any other subtype leaves the initial
		// "InvalidResource".
		case 31:
			switch (subType)
			{
			case 19:
				baseImageName = "ProjectBom";
				break;
			case 20:
				baseImageName = "SrlBom";
				break;
			case 21:
				baseImageName = "JavaBom";
				break;
			case 22:
				baseImageName = "JdbcBom";
				break;
			case 23:
				baseImageName = "ComBom";
				break;
			case 24:
				baseImageName = "XmlBom";
				break;
			case 25:
				baseImageName = "CobolBom";
				break;
			case 26:
				baseImageName = "CustomBom";
				break;
			case 27:
				baseImageName = "DotNetBom";
				break;
			default:
				break;
			}
			break;
		case 32: 
			baseImageName = "Ruleflow";
			break;
		case 33: 
			baseImageName = "QuestionsGroup";
			break;
		case 34:
			baseImageName = "ReasonCodeList";
			break;
		// Type 41 with subtype 51 is shown as a subflow block; every other subtype gets the task
		// block icon.
		case 41: 
			switch (subType)
			{				
			case 51:	
				baseImageName = "SubflowBlock";
				break;			
			default:
				baseImageName = "TaskBlock";
				break;
			}
			break;
		case 42: 
			baseImageName = "LoopBlock";
			break;
		case 43:
			baseImageName = "DecisionBlock";

			break;
		case 45:
			baseImageName = "EventBlock";
			break;
		case 46:
			baseImageName = "Branch";
			break;
		case 51:
			baseImageName = "Project";
			break;
		case 52:
			baseImageName = "InformationTemplate";
			break;
		case 53:
			baseImageName = "ManagementProperty";
			break;
		case 54:
			// Type 54 uses subtypes 41 and 42 for special query icons; anything else is a plain
			// "Query".
			switch (subType)
			{
			case 41:
				baseImageName = "CheckSyntax";
				break;		
			case 42:
				baseImageName = "DiffQuery";
				break;
			default:
				baseImageName = "Query";
				break;
			}
			break;
		case 55:
			// Type 55 uses subtypes 43 to 45 for definition icons; any other subtype gives
			// "XmlTemplate".
			switch (subType)
			{
			case 43:
				baseImageName = "RuleServiceDefinition";
				break;
			case 44:
				baseImageName = "DeploymentDefinition";
				break;
			case 45:
				baseImageName = "SystemDefinition";
				break;
			default:
				baseImageName = "XmlTemplate";
				break;
			}
			break;
		case 56:
			baseImageName = "ProjectFilter";
			break;
		case 101:
			baseImageName = "BooleanProvider";
			break;
		case 102:
			baseImageName = "DateProvider";
			break;
		case 103:
			baseImageName = "DurationProvider";
			break;
		case 104:
			baseImageName = "IntegerProvider";
			break;
		case 105:
			baseImageName = "LocalizedTimeProvider";
			break;
		case 106:
			baseImageName = "LocalizedTimestampProvider";
			break;
		case 107:
			baseImageName = "MoneyProvider";
			break;
		case 108:
			baseImageName = "RealProvider";
			break;
		case 109:
			baseImageName = "StringProvider";
			break;
		case 110:
			baseImageName = "TimeProvider";
			break;
		case 111:
			baseImageName = "TimestampProvider";
			break;
		case 112:
			baseImageName = "LocalizedStringProvider";
			break;
		case 121:
			baseImageName = "AndOrProvider";
			break;
		case 122:
			baseImageName = "ClassesProvider";
			break;
		case 123:
			baseImageName = "ClassPropertiesProvider";
			break;	
		case 124:
			baseImageName = "EnumerationsProvider";
			break;		
		case 125:
			baseImageName = "EnumerationItemsProvider";
			break;		
		case 126:
			baseImageName = "ClassPropertyTypeProvider";
			break;		
		case 127:
			baseImageName = "SrlEntitiesProvider";
			break;		
		case 128:
			baseImageName = "SrlEntityTypeProvider";
			break;		
		case 129:
			baseImageName = "NamedObjectPropertiesProvider";
			break;	
		case 130:
			baseImageName = "TypeOperatorsProvider";
			break;		
		case 131:
			baseImageName = "TypeValuesProvider";
			break;		


		case 133:
			baseImageName = "TypedInstantiationListProvider";
			break;
	    case 134:
	    	baseImageName = "QueryInstantiationListProvider";
			break;

		case 141:	
			baseImageName = "AssociationProvider";
			break;		
		case 142:	
			baseImageName = "JdbcProvider";
			break;		
		case 143:	
			baseImageName = "FileProvider";
			break;		
		case 144:	
			baseImageName = "CustomProvider";
			break;		
		case 145:	
			baseImageName = "IntersectionProvider";
			break;	
		case 146:	
			baseImageName = "TemplateListProvider";
			break;
		case 147:	
			baseImageName = "ListProvider";
			break;
 		case 148:	
 			baseImageName = "ManagementPropertyNamesProvider";
 			break;
 		case 149:
 			baseImageName = "ManagementPropertyTypeProvider";
 			break;
 		case 150:	
 			baseImageName = "ManagementPropertyValuesProvider";
 			break;
 		case 151:	
 			baseImageName = "EntryInformationValueProvider";
 			break;
 		case 152:	
 			baseImageName = "TemplateReferenceProvider";
 			break;
 		case 153:	
 			baseImageName = "ProviderReferenceProvider";
 			break;
 		case 154:	
 			baseImageName = "SystemPropertyProvider";
 			break;
 		case 155:	
 			baseImageName = "DualListProvider";
 			break;
		case 301:
			baseImageName = "SmartFormSet";
			break;

		case 302:
			baseImageName = "SmartForm";
			break;

		case 303:
			baseImageName = "SmartFormsRule";
			break;

		case 304:
			baseImageName = "SmartFormsEventRule";
			break;

		case 305:
			baseImageName = "SmartFormsRuleset";
			break;

		}
		LOG.info("Exit getImageBaseName");
		if (baseImageName.length() != 0)
			return ROM_PATH + baseImageName;
		else if (contentType == 2)
			return ROM_PATH + "ProjectItemsTemplate";
		else if (contentType == 3)
			return ROM_PATH + "SingleInstance";
		return  ROM_PATH + "InvalidResource";
	}
}
