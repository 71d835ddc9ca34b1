/*
 * Extends the editor helper NdInstanceEditorUtils by overriding each of the listed methods with a
 * body that only calls the same-named base method with the same arguments. Each override returns
 * the base result unchanged and lets the base exceptions propagate. Callers that use this class
 * get exactly the base behavior, and editing any override here changes it for all of them. No
 * state is held here, so calls may come in any order the base class allows.
 */
package com.pridatec.blaze.custom.handlers.ext;

import com.blazesoft.repository.base.NdRepositoryVersionResultSet;
import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaInstance;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.editor.NdInstanceEditorUtils;
import com.blazesoft.template.introspector.NdInstanceElementNode;

public class GovInstanceEditorUtils extends NdInstanceEditorUtils{
	public GovInstanceEditorUtils() {
		super();
	}

	/**
	 * Delegates to the base check, so whatever the base treats as a missing parameter value
	 * reaches the caller as NdRmaServerException.
	 */
	protected void assertParameterExists(String paramName, String paramValue) throws NdRmaServerException
    {
		super.assertParameterExists(paramName, paramValue);
    }

    protected void assertNdRmaFile(NdRmaEntry entry) throws NdRmaServerException
    {
    	super.assertNdRmaFile(entry);
    }

    /**
     * Declared public here, so code in any package can call it on an instance; the tip check
     * itself is the base one.
     */
    public void assertTipEntry(NdRmaEntry entry) throws NdRmaServerException
    {
    	super.assertTipEntry(entry);
    }

    protected void assertNonTipEntry(NdRmaEntry entry) throws NdRmaServerException
    {
    	super.assertNonTipEntry(entry);
    }

    /**
     * Unlike most methods here it declares no checked exception, so callers need no try block; the
     * view is whatever the base creates for this session and action.
     */
    public NdRmaView createView(NdRmaSession session, NdAction action) 
    {
    	return super.createView(session, action);
    }

    public NdRmaView cloneView(NdRmaSession session, NdAction action, String instancePath) throws NdRmaServerException
    {
    	return super.cloneView(session, action, instancePath);
    }

    public String getParameter(String name, NdAction action) throws NdRmaServerException
    {
    	return super.getParameter(name, action);
    }

    public String getMandatoryParameter(String name, NdAction action) throws NdRmaServerException
    {
    	return super.getMandatoryParameter(name, action);
    }

    public NdRmaEntry getEntryFromPath(NdRmaSession session, String path) throws NdRmaServerException, NdRMAException
    {
    	return super.getEntryFromPath(session, path);
    }

    protected NdRmaEntry getEntryFromPathParam(NdRmaSession session, NdAction action, String paramName) throws NdRmaServerException, NdRMAException
    {
        return super.getEntryFromPathParam(session, action, paramName);
    }

    /**
     * Passes the caching flag through untouched; what entryCached changes is decided entirely by
     * the base method.
     */
    protected void reloadViewEntry(NdRmaView view, boolean entryCached) throws NdRMAException
    {
    	super.reloadViewEntry(view, entryCached);

    }

    public void handleLookupFailure(String viewType) throws NdRMAException
    {
    	super.handleLookupFailure(viewType);
    }

    protected void saveIfModified(NdRmaEntry entry) throws NdRMAException
    {
    	super.saveIfModified(entry);
    }

    /**
     * Takes a repository version result set rather than an entry; the modified answer comes
     * straight from the base.
     */
    protected boolean isLocallyModified(NdRepositoryVersionResultSet evolCommand)
    {
    	return super.isLocallyModified(evolCommand);
    }

    public void setImplicitVersioningMode(NdAction action, NdRmaEntry entry, NdRmaView view) throws NdRMAException, NdRmaServerException
    {
    	super.setImplicitVersioningMode(action, entry, view);
    }

    /**
     * Only a string helper: it splits the node path exactly as the base does and needs no session,
     * entry or action.
     */
    public String[] tokenizeNodePath(String nodePath)
    {
    	return super.tokenizeNodePath(nodePath);
    }

    public NdRmaView getView(NdRmaSession session, NdAction action) throws NdRmaServerException
    {
    	return super.getView(session, action);
    }

    protected void assertNdAbstractInstanceNode(NdInstanceElementNode node) throws NdRmaServerException
    {
    	super.assertNdAbstractInstanceNode(node);
    }

    protected void assertVersionControlledRepository(NdRmaEntry entry) throws NdRmaServerException
    {
    	super.assertVersionControlledRepository(entry);
    }

    protected void assertNotNull(Object entry) throws NdRmaServerException
    {
    	super.assertNotNull(entry);
    }

    /**
     * Both the versioned lookup and the tip lookup start from an entry rather than a path, so the
     * caller must already hold originalEntry.
     */
    public NdRmaEntry getVersionedRmaEntry(NdRmaEntry originalEntry, String version) throws NdRMAException, NdRmaServerException
    {
    	return super.getVersionedRmaEntry(originalEntry, version);
    }

    public NdRmaEntry getTipRmaEntry(NdRmaEntry originalEntry) throws NdRmaServerException
    {
    	return super.getTipRmaEntry(originalEntry);
    }

    protected boolean hasEditingLock(NdRmaView view)
    {
    	return super.hasEditingLock(view);
    }

    public boolean hasVersioningLock(NdRmaEntry entry, NdAction action) throws NdRMAException, NdRmaServerException
    {
    	return super.hasVersioningLock(entry, action);
    }

    public boolean isVersionedRepository(NdRmaEntry entry) throws NdRMAException, NdRmaServerException
    {
    	return super.isVersionedRepository(entry);
    }

    /**
     * The source and target node lookups both take the same instance and action; any
     * NdRMAException from the base is rethrown unchanged.
     */
    protected NdInstanceElementNode[] getSourceNodes(NdRmaInstance instance, NdAction action) throws NdRmaServerException, NdRMAException
    {
    	return super.getSourceNodes(instance, action);
    }

    protected NdInstanceElementNode getTargetNode(NdRmaInstance instance, NdAction action) throws NdRmaServerException, NdRMAException
    {
    	return super.getTargetNode(instance, action);
    }


    public NdRmaEntry getRmaEntry(NdRmaSession session, NdAction action) throws NdRmaServerException
    {
    	return super.getRmaEntry(session, action);
    }

    public NdInstanceElementNode getInstanceElementNode(NdRmaInstance instance, NdAction action) throws NdRmaServerException, NdRMAException
    {
    	return super.getInstanceElementNode(instance, action);
    }

    protected NdInstanceElementNode getTargetInstanceElementNode(NdRmaInstance instance, NdAction action) throws NdRmaServerException, NdRMAException
    {
    	return super.getTargetInstanceElementNode(instance, action);
    }

    /**
     * These overrides keep the base split between checking, editing, validation and linking
     * errors; of them only handleLinkingErrors returns a value, taken as is from the base.
     */
    public void checkAndHandleErrors(NdRmaInstance instance, NdAction action) throws NdRmaServerException
    {
    	super.checkAndHandleErrors(instance, action);
    }

    protected void handleEditingErrors(NdRmaInstance instance, NdAction action) throws NdRmaServerException
    {
    	super.handleEditingErrors(instance, action);
    }

    public void handleValidationErrors(NdRmaInstance instance, NdAction action) throws NdRmaServerException
    {
    	super.handleValidationErrors(instance, action);
    }

    public boolean handleLinkingErrors(NdRmaView view, NdAction action) throws NdRmaServerException, NdRMAException
    {
    	return super.handleLinkingErrors(view, action);
    }


}
