/* Stand-in for the host API: helpers of the instance editor's actions (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.editor;

import com.blazesoft.repository.base.NdRepositoryEntryLockInfo;
import com.blazesoft.repository.base.NdRepositoryVersionResultSet;
import com.blazesoft.repository.file.NdFileRepository;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaEditableFile;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaFile;
import com.blazesoft.rma.NdRmaInstance;
import com.blazesoft.rma.NdRmaInternalProject;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rma.NdRmaViewFactory;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.template.introspector.NdAbstractInstanceNode;
import com.blazesoft.template.introspector.NdInstanceElementNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Request parameters: "InstancePathParam" (the instance file), "InstanceSectionNameParam",
 * "InstanceNodePathParam" (the node acted on, a uid path), "TargetInstancePathParam" (the node an
 * insertion is made at). The version ids "WorkingCopy" and "LocalVersion" name the working file.
 */
public class NdInstanceEditorUtils {

	public static final String INSTANCE_PATH_PARAM = "InstancePathParam";
	public static final String SECTION_NAME_PARAM = "InstanceSectionNameParam";
	public static final String NODE_PATH_PARAM = "InstanceNodePathParam";
	public static final String TARGET_PATH_PARAM = "TargetInstancePathParam";
	public static final String WORKING_COPY = "WorkingCopy";
	public static final String LOCAL_VERSION = "LocalVersion";

	public NdInstanceEditorUtils() {
	}

	protected void assertParameterExists(String paramName, String paramValue) throws NdRmaServerException {
		if (paramValue == null || paramValue.length() == 0) {
			throw new NdRmaServerException("Missing request parameter: " + paramName);
		}
	}

	protected void assertNdRmaFile(NdRmaEntry entry) throws NdRmaServerException {
		if (!(entry instanceof NdRmaFile)) {
			throw new NdRmaServerException("Not an instance file: " + entry);
		}
	}

	protected void assertTipEntry(NdRmaEntry entry) throws NdRmaServerException {
		if (entry.getVersionId() != null) {
			throw new NdRmaServerException("Version " + entry.getVersionId() + " of " + entry.getLocation() + " is not the working file");
		}
	}

	protected void assertNonTipEntry(NdRmaEntry entry) throws NdRmaServerException {
		if (entry.getVersionId() == null) {
			throw new NdRmaServerException(entry.getLocation() + " is the working file, not a version");
		}
	}

	/**
	 * Opens a new view in the session and makes it the action's view.
	 */
	protected NdRmaView createView(NdRmaSession session, NdAction action) {
		NdRmaView view = NdRmaViewFactory.createView(session);
		session.openView(view);
		action.setViewId(view.getViewId());
		return view;
	}

	/**
	 * Opens a child of the action's view on the instance file at the path and makes it the
	 * action's view.
	 */
	protected NdRmaView cloneView(NdRmaSession session, NdAction action, String instancePath) throws NdRmaServerException {
		NdRmaView view = getView(session, action).cloneChildView();
		try {
			view.setViewEntry(getEntryFromPath(session, instancePath));
		} catch (NdRMAException e) {
			throw new NdRmaServerException(e);
		}
		session.openView(view);
		action.setViewId(view.getViewId());
		return view;
	}

	protected String getParameter(String name, NdAction action) throws NdRmaServerException {
		return action.getRequestParameter(name);
	}

	protected String getMandatoryParameter(String name, NdAction action) throws NdRmaServerException {
		String value = getParameter(name, action);
		assertParameterExists(name, value);
		return value;
	}

	protected NdRmaEntry getEntryFromPath(NdRmaSession session, String path) throws NdRmaServerException, NdRMAException {
		NdRmaEntry entry = NdRmaSessionSupport.getEntryByPath(session, path);
		if (entry == null) {
			handleLookupFailure(path);
		}
		return entry;
	}

	protected NdRmaEntry getEntryFromPathParam(NdRmaSession session, NdAction action, String paramName)
			throws NdRmaServerException, NdRMAException {
		return getEntryFromPath(session, getMandatoryParameter(paramName, action));
	}

	/**
	 * Looks the view's entry up again, unless the entry it holds is to be kept.
	 */
	protected void reloadViewEntry(NdRmaView view, boolean entryCached) throws NdRMAException {
		NdRmaEntry entry = view.getViewEntry();
		if (entryCached || entry == null) {
			return;
		}
		NdRmaEntry reloaded = entry.getRmaProject().lookupEntryByLocation(entry.getLocation());
		if (reloaded == null) {
			handleLookupFailure(entry.getLocation().toString());
		}
		if (entry.getVersionId() != null) {
			reloaded = ((NdRmaEditableFile) reloaded).getVersionEntry(entry.getVersionId());
		}
		view.setViewEntry(reloaded);
	}

	protected void handleLookupFailure(String viewType) throws NdRMAException {
		throw new NdRMAException("Unable to find the entry: " + viewType);
	}

	/**
	 * Saves the working file when its instance holds edits not yet saved.
	 */
	protected void saveIfModified(NdRmaEntry entry) throws NdRMAException {
		if (!(entry instanceof NdRmaEditableFile) || entry.getVersionId() != null) {
			return;
		}
		NdFileRepository repository = ((NdRmaInternalProject) entry.getRmaProject()).getInternalPromProject()
				.getRomConnectionContext().getFileRepository();
		if (Arrays.asList(repository.getModifiedItems()).contains(entry.getLocation())) {
			((NdRmaEditableFile) entry).save();
		}
	}

	protected boolean isLocallyModified(NdRepositoryVersionResultSet evolCommand) {
		return evolCommand.getVersionStatus() == NdRepositoryVersionResultSet.MODIFIED;
	}

	protected void setImplicitVersioningMode(NdAction action, NdRmaEntry entry, NdRmaView view)
			throws NdRMAException, NdRmaServerException {
		throw new UnsupportedOperationException("stand-in: not yet");
	}

	/**
	 * @return the names of a '/'-separated node path
	 */
	protected String[] tokenizeNodePath(String nodePath) {
		List<String> names = new ArrayList<String>();
		if (nodePath != null) {
			for (String name : nodePath.split("/")) {
				if (name.length() > 0) {
					names.add(name);
				}
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * @return the open view the action names
	 */
	protected NdRmaView getView(NdRmaSession session, NdAction action) throws NdRmaServerException {
		String viewId = action.getViewId();
		if (viewId == null || viewId.trim().length() == 0) {
			throw new NdRmaServerException("Cannot find the view id.");
		}
		NdRmaView view = session.getView(viewId);
		if (view == null) {
			throw new NdRmaServerException("Cannot find the view " + viewId);
		}
		return view;
	}

	protected void assertNdAbstractInstanceNode(NdInstanceElementNode node) throws NdRmaServerException {
		if (!(node instanceof NdAbstractInstanceNode)) {
			throw new NdRmaServerException("Not an instance node");
		}
	}

	protected void assertVersionControlledRepository(NdRmaEntry entry) throws NdRmaServerException {
		try {
			if (!isVersionedRepository(entry)) {
				throw new NdRmaServerException("The repository of " + entry + " is not under version control");
			}
		} catch (NdRMAException e) {
			throw new NdRmaServerException(e);
		}
	}

	protected void assertNotNull(Object entry) throws NdRmaServerException {
		if (entry == null) {
			throw new NdRmaServerException("Missing value");
		}
	}

	/**
	 * @return the working file for null, "WorkingCopy" or "LocalVersion", else the file showing the
	 *         checked-in version with that id
	 */
	protected NdRmaEntry getVersionedRmaEntry(NdRmaEntry originalEntry, String version) throws NdRMAException, NdRmaServerException {
		NdRmaEntry tip = getTipRmaEntry(originalEntry);
		if (version == null || WORKING_COPY.equals(version) || LOCAL_VERSION.equals(version)) {
			return tip;
		}
		assertNdRmaFile(tip);
		return ((NdRmaEditableFile) tip).getVersionEntry(version);
	}

	protected NdRmaEntry getTipRmaEntry(NdRmaEntry originalEntry) throws NdRmaServerException {
		if (originalEntry.getVersionId() == null) {
			return originalEntry;
		}
		try {
			NdRmaEntry tip = originalEntry.getRmaProject().lookupEntryByLocation(originalEntry.getLocation());
			assertNotNull(tip);
			return tip;
		} catch (NdRMAException e) {
			throw new NdRmaServerException(e);
		}
	}

	/**
	 * @return true when the view may change its entry: not read-only, and checked out by the user
	 */
	protected boolean hasEditingLock(NdRmaView view) {
		NdRmaEntry entry = view.getViewEntry();
		if (entry == null || view.getViewProperties().isReadOnly()) {
			return false;
		}
		try {
			return hasVersioningLock(entry, null);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return true when the user of the session checked the entry out
	 */
	protected boolean hasVersioningLock(NdRmaEntry entry, NdAction action) throws NdRMAException, NdRmaServerException {
		return entry.getVersioningInfo().getVersioningStatusInfo().getLockInfo()
				.getLockStatus() == NdRepositoryEntryLockInfo.LOCKED_BY_THIS_USER;
	}

	/**
	 * @return true: a file repository keeps the versions of its items
	 */
	protected boolean isVersionedRepository(NdRmaEntry entry) throws NdRMAException, NdRmaServerException {
		return true;
	}

	protected NdInstanceElementNode[] getSourceNodes(NdRmaInstance instance, NdAction action)
			throws NdRmaServerException, NdRMAException {
		throw new UnsupportedOperationException("stand-in: not yet");
	}

	protected NdInstanceElementNode getTargetNode(NdRmaInstance instance, NdAction action)
			throws NdRmaServerException, NdRMAException {
		return getTargetInstanceElementNode(instance, action);
	}

	/**
	 * @return the entry of the action's view
	 */
	protected NdRmaEntry getRmaEntry(NdRmaSession session, NdAction action) throws NdRmaServerException {
		NdRmaEntry entry = getView(session, action).getViewEntry();
		assertNotNull(entry);
		return entry;
	}

	/**
	 * @return the node named by "InstanceSectionNameParam" and "InstanceNodePathParam"
	 */
	protected NdInstanceElementNode getInstanceElementNode(NdRmaInstance instance, NdAction action)
			throws NdRmaServerException, NdRMAException {
		return instance.lookupInstanceElementNode(getParameter(SECTION_NAME_PARAM, action),
				getParameter(NODE_PATH_PARAM, action), true);
	}

	/**
	 * @return the node named by "InstanceSectionNameParam" and "TargetInstancePathParam"
	 */
	protected NdInstanceElementNode getTargetInstanceElementNode(NdRmaInstance instance, NdAction action)
			throws NdRmaServerException, NdRMAException {
		return instance.lookupInstanceElementNode(getParameter(SECTION_NAME_PARAM, action),
				getMandatoryParameter(TARGET_PATH_PARAM, action), true);
	}

	protected void checkAndHandleErrors(NdRmaInstance instance, NdAction action) throws NdRmaServerException {
		handleEditingErrors(instance, action);
		handleValidationErrors(instance, action);
	}

	protected void handleEditingErrors(NdRmaInstance instance, NdAction action) throws NdRmaServerException {
		throw new UnsupportedOperationException("stand-in: not yet");
	}

	protected void handleValidationErrors(NdRmaInstance instance, NdAction action) throws NdRmaServerException {
		throw new UnsupportedOperationException("stand-in: not yet");
	}

	protected boolean handleLinkingErrors(NdRmaView view, NdAction action) throws NdRmaServerException, NdRMAException {
		throw new UnsupportedOperationException("stand-in: not yet");
	}
}
