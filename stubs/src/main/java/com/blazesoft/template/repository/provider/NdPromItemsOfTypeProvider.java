/* Stand-in for the host API: lists the names of a project's items of one schema type (stubs/, see README). */
package com.blazesoft.template.repository.provider;

import com.blazesoft.template.engine.NdDefaultConstrainedListProvider;
import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.engine.NdTemplateException;
import com.blazesoft.template.repository.NdPromProject;
import com.blazesoft.template.repository.NdRomDirectory;
import com.blazesoft.template.repository.NdRomEntry;
import com.blazesoft.template.repository.NdRomException;
import com.blazesoft.template.repository.NdRomItem;
import com.blazesoft.template.repository.NdRomSchemaManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The project covers the directory that holds its file and everything below it.
 */
abstract class NdPromItemsOfTypeProvider extends NdDefaultConstrainedListProvider {

	private final int type;

	NdPromItemsOfTypeProvider(int type) {
		this.type = type;
	}

	public String[] getAllowedInstantiationValues(NdProviderContext context) throws NdTemplateException {
		NdPromProject project = NdPromProviderUtil.getPromProject(context);
		if (project == null) {
			throw new NdTemplateException("No project to list items of");
		}
		try {
			List<String> names = new ArrayList<String>();
			collect(project.getParentDirectory(), project.getRomConnectionContext().getSchemaManager(), names);
			return names.toArray(new String[names.size()]);
		} catch (NdRomException e) {
			throw new NdTemplateException(e);
		}
	}

	private void collect(NdRomDirectory directory, NdRomSchemaManager schemaManager, List<String> names)
			throws NdRomException {
		for (NdRomEntry entry : directory.getEntries()) {
			if (entry instanceof NdRomDirectory) {
				collect((NdRomDirectory) entry, schemaManager, names);
			} else if (schemaManager.lookupSchemaElement((NdRomItem) entry).getSchemaElementInfo().getType() == type) {
				names.add(entry.getDisplayName());
			}
		}
	}
}
