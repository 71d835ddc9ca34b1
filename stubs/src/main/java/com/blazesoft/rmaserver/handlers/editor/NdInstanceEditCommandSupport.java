/* Stand-in for the host API: the versioning and list commands of the instance editor (stubs/, see README). */
package com.blazesoft.rmaserver.handlers.editor;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAction;

/**
 * Each command acts on the entry of the action's view and answers whether it was handled.
 */
public class NdInstanceEditCommandSupport {

	private final NdInstanceEditorUtils editorUtils;

	public NdInstanceEditCommandSupport(NdInstanceEditorUtils editorUtils) {
		this.editorUtils = editorUtils;
	}

	protected NdInstanceEditorUtils getEditorUtils() {
		return editorUtils;
	}

	protected boolean checkOutInstance(NdRmaSession session, NdAction action) throws NdRMAException, NdRmaServerException {
		editorUtils.getRmaEntry(session, action).getVersioningOperations().checkOut();
		return true;
	}

	protected boolean cancelInstanceCheckOut(NdRmaSession session, NdAction action) throws NdRMAException, NdRmaServerException {
		editorUtils.getRmaEntry(session, action).getVersioningOperations().cancelCheckOut();
		return true;
	}

	/**
	 * The comment comes from the request parameter "CommentParam".
	 */
	protected boolean checkInInstance(NdRmaSession session, NdAction action) throws NdRMAException, NdRmaServerException {
		editorUtils.getRmaEntry(session, action).getVersioningOperations()
				.checkIn(action.getRequestParameter("CommentParam"));
		return true;
	}

	protected boolean addListItemBefore(NdRmaSession session, NdAction action) throws NdRMAException, NdRmaServerException {
		throw new UnsupportedOperationException("stand-in: not yet");
	}
}
