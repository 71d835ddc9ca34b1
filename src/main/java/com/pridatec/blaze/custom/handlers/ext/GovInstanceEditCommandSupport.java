/*
 * Extends the base instance-edit commands so that check-out, cancel of check-out, check-in and
 * adding a list item also record the work against a change request in the change manager data
 * store. Each overridden action resolves the repository entry behind the request and tests it with
 * _isExcluded. For entries that pass, it builds an associate, disassociate or submit-for-approval
 * command, using the stored-separately variant when the editable file is stored separately.
 * Commands are appended to the shared commands vector, and the whole vector is run through
 * TransactionUtils, whose result replaces it. NdRmaServerException failures are attached to the
 * action with code ERR_0X04 instead of being thrown.
 */
package com.pridatec.blaze.custom.handlers.ext;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaEditableFile;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaInstance;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.blazesoft.rma.NdRmaView;
import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.blazesoft.rmaserver.handlers.NdAction;
import com.blazesoft.rmaserver.handlers.editor.NdInstanceEditCommandSupport;
import com.blazesoft.rmaserver.handlers.editor.NdInstanceEditorUtils;
import com.blazesoft.template.engine.NdInstantiationElement;
import com.blazesoft.template.engine.NdInstantiationList;
import com.blazesoft.template.engine.NdSourceInfo;
import com.blazesoft.template.introspector.NdAbstractInstanceListNode;
import com.blazesoft.template.introspector.NdAbstractInstanceNode;
import com.blazesoft.template.introspector.NdInstanceElementNode;
import com.blazesoft.template.introspector.NdInstanceNode;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.TransactionalCommand;
import com.pridatec.blaze.change.ChangeManagerDataStore;
import com.pridatec.blaze.change.ChangeManagerException;
import com.pridatec.blaze.change.TransactionUtils;
import com.pridatec.blaze.change.domain.Change;
import com.pridatec.blaze.change.domain.ChangeRequest;
import com.pridatec.blaze.change.domain.ChangeStatus;
import com.pridatec.blaze.change.editor.AssociateCommand;
import com.pridatec.blaze.change.editor.DisassociateCommand;
import com.pridatec.blaze.change.editor.StoredSeparatelyAssociateCommand;
import com.pridatec.blaze.change.editor.StoredSeparatelyDisassociateCommand;
import com.pridatec.blaze.change.editor.StoredSeparatelySubmitForApprovalCommand;
import com.pridatec.blaze.change.editor.SubmitForApprovalCommand;
import com.pridatec.blaze.custom.handlers.PridatecHandlerConstants;

import java.util.Vector;

import org.apache.log4j.Logger;

public class GovInstanceEditCommandSupport extends 
						NdInstanceEditCommandSupport implements 
													PridatecHandlerConstants {
	
	private static Logger LOG = Logger.getLogger(GovInstanceEditCommandSupport.class);
	
	/**
	 * Loaded in the constructor; addListItemBefore reloads it before its change lookup.
	 */
	ChangeManagerDataStore cmStore;
	/**
	 * Pending transactional commands; after every add and every execute the field is replaced by
	 * the vector TransactionUtils returns, so earlier references to it go stale.
	 */
	Vector<TransactionalCommand> commands;

	private GovInstanceEditorUtils _editorUtils;

	public GovInstanceEditCommandSupport(NdInstanceEditorUtils editorUtils) throws NdRmaServerException {
		
		super(editorUtils);
		// The cast requires the utilities passed in to be a GovInstanceEditorUtils; any other type
		// fails construction with ClassCastException.
		_editorUtils = (GovInstanceEditorUtils) editorUtils;
		LOG.info("Enter constructor");
		
		try {
			// A data store load failure surfaces from the constructor as an NdRmaServerException
			// wrapping the NdRMAException.
			_loadDataStore();
		} catch (NdRMAException e) {
			throw new NdRmaServerException(e);
		}
		LOG.info("Exit constructor");
	}
	
	/* (non-Javadoc)
	 * @see com.blazesoft.rmaserver.handlers.editor.NdInstanceEditCommandSupport#checkOutInstance(com.blazesoft.rma.NdRmaSession, com.blazesoft.rmaserver.handlers.NdAction)
	 */
	@Override
	protected boolean checkOutInstance(NdRmaSession session, NdAction action) throws NdRMAException,NdRmaServerException {
		LOG.info("Enter checkOutInstance");
		boolean response = super.checkOutInstance(session, action);
		// Association is attempted only when the standard check-out reported success and left no
		// response exceptions on the action.
		if (response && ! action.hasResponseExceptions()) {
			try {
				//Check the entry is modelelement or not
				NdRmaEntry entry = _editorUtils.getRmaEntry(session, action);
				if (_isExcluded(entry)) {
					// The CR number is read from the request parameter and handed to the associate
					// command as given.
					String crNo = action.getRequestParameter(ACTION_PARAM_CRNO);
					_processAssociateCommand(session, entry, crNo);
				}
			} catch (NdRmaServerException exception) {
				// An association failure is reported on the action, but the method still returns
				// the check-out result, so the check-out itself stands.
				action.addResponseException(exception, "ERR_0X04");
			}
		}
		LOG.info("Exit checkOutInstance");
		return response;
	}
	
	/* (non-Javadoc)
	 * @see com.blazesoft.rmaserver.handlers.editor.NdInstanceEditCommandSupport#cancelInstanceCheckOut(com.blazesoft.rma.NdRmaSession, com.blazesoft.rmaserver.handlers.NdAction)
	 */
	@Override
	protected boolean cancelInstanceCheckOut(NdRmaSession session,
			NdAction action) throws NdRMAException, NdRmaServerException {
		
		LOG.info("Enter cancelInstanceCheckOut");
		boolean response = super.cancelInstanceCheckOut(session, action);
		// Unlike check-out, only the boolean result is tested here, and the entry is read from the
		// view rather than through the editor utilities.
		if (response) {
			try {
				//Check the entry is modelelement or not
				NdRmaEntry entry = _getRMAEntry(session, action);
				if (_isExcluded(entry)) {
					String crNo = action.getRequestParameter(ACTION_PARAM_CRNO);
					_processDisassociateCommand(session, entry, crNo);
				}
			} catch (NdRmaServerException exception) {
				action.addResponseException(exception, "ERR_0X04");
			}
		}				
		LOG.info("Exit cancelInstanceCheckOut");
		return response;
	}
	
	/* (non-Javadoc)
	 * @see com.blazesoft.rmaserver.handlers.editor.NdInstanceEditCommandSupport#checkInInstance(com.blazesoft.rma.NdRmaSession, com.blazesoft.rmaserver.handlers.NdAction)
	 */
	@Override
	protected boolean checkInInstance(NdRmaSession session, NdAction action) 
								throws NdRmaServerException, NdRMAException {
		LOG.info("Enter checkInInstance");
		boolean response = false;
		try {
			//Check the entry is modelelement or not
			NdRmaEntry entry = _getRMAEntry(session, action);
			// For entries that pass _isExcluded, the base check-in is skipped entirely and the
			// entry is submitted for approval with the CR number and comment from the request.
			if (_isExcluded(entry)) {
				String crNo = action.getRequestParameter(ACTION_PARAM_CRNO);
				String comment = action.getRequestParameter(ACTION_PARAM_COMMENT);				
				_processSubmitForApprovalCommand(session, entry, crNo, comment);	
				response = true;
			} else {
				// The log line and the base check-in are reached only when _isExcluded is false.
				LOG.info("Exit checkInInstance");
				response = super.checkInInstance(session, action);					
			}
		} catch (NdRmaServerException exception) {
			LOG.error(exception);
			action.addResponseException(exception, "ERR_0X04");
			// A failure still returns true, with the error carried on the action.
			response = true;
		}
		return response;
	}

	/* (non-Javadoc)
	 * @see com.blazesoft.rmaserver.handlers.editor.NdInstanceEditCommandSupport#addListItemBefore(com.blazesoft.rma.NdRmaSession, com.blazesoft.rmaserver.handlers.NdAction)
	 */
	@Override
	protected boolean addListItemBefore(NdRmaSession session, NdAction action) 
								throws NdRmaServerException, NdRMAException {
		
		LOG.info("Enter addListItemBefore");		
		boolean response = false;
		boolean isStoredSep = false;
		String newEntryPath = "";
		NdAbstractInstanceNode instanceNode = null;

		try {
			//check the node contains the storedSeparately attr
			instanceNode = _getInstanceNode(session, action);
			// The list counts as holding stored-separately items when its first item has source
			// info; a non-list node, a null first item or missing source info leaves isStoredSep
			// false.
			if (instanceNode instanceof NdAbstractInstanceListNode) {
				NdInstanceNode node = ((NdAbstractInstanceListNode) instanceNode).getListItemNode(0);
				NdSourceInfo info = null;
				if (node != null) {
					info = node.getSourceInfo();
				}
				if (info != null) {
					isStoredSep = true;
				}
			}

			LOG.info("Exit addListItemBefore");
			// The base handler inserts the new list item; the change request work below runs only
			// if this succeeded.
			response = super.addListItemBefore(session, action);
			if (isStoredSep && response) {
				//associate the new stored separately entry with the
				//change request of the containing file, if there is one
				NdRmaEntry rmaEntry = _editorUtils.getRmaEntry(session, action);
				NdRmaEditableFile editableFile = NdRmaSessionSupport.getEntryAsEditableFile(rmaEntry);
				// The containing file is saved and the node is fetched again from the file's
				// instance, and the new element's uid path is read from that fresh node.
				editableFile.save();
				instanceNode = _getInstanceNode(editableFile.getInstance(), action);
				newEntryPath = _getNewEntryPath(action, instanceNode);
				System.out.println(newEntryPath);
				// Looks up the new element by the instance section name parameter and the path
				// found above, without creating it.
				NdInstanceElementNode node = editableFile.getInstance()
						.lookupInstanceElementNode(
								_editorUtils.getParameter("InstanceSectionNameParam", action), 
								newEntryPath, 
								false		
							);
				boolean isSourceDefined = false;

				// The new item is treated as stored separately only if it is an abstract instance
				// node with a source defined and non-null source info.
				if (node instanceof NdAbstractInstanceNode) {
					isSourceDefined = ((NdAbstractInstanceNode) node).hasSourceDefined() 
							&& ((NdAbstractInstanceNode) node).getSourceInfo() != null	;
				}

				if (isSourceDefined) {
					NdRmaEditableFile storedSeparatelyFile = 
							((NdAbstractInstanceNode) node).getInstanceStoredSeparatelyFile();
					// The stored-separately file is resolved to its working-copy entry, and that
					// entry is what gets associated.
					NdRmaEntry entry = 
							_editorUtils.getVersionedRmaEntry(storedSeparatelyFile, "WorkingCopy");					
					
					System.out.println(entry.getLocation().toString());
					_loadDataStore();
					// Finds a change on the containing file's location in STARTED or RETURNED
					// status; with no such change, the new entry is left unassociated.
					Change change = cmStore.getChangeByPathAndStatus(
							editableFile.getLocation().toString(), 
							new ChangeStatus[] {
								ChangeStatus.STARTED,
								ChangeStatus.RETURNED
							}
						);
					if (change != null) {
						ChangeRequest request = change.getAssociatedCR();
						System.out.println("cr no ; "+request.getCrNumber());
						_processAssociateCommand(
								session, entry, 
								request.getCrNumber());
					}
				}
			}
			
		} catch (NdRmaServerException exception) {
			LOG.error(exception);
			action.addResponseException(exception, "ERR_0X04");
		} catch (ChangeManagerException exception) {
			LOG.error(exception);
			action.addResponseException(exception);
		}
		// Always returns true, whatever the base call returned; errors are left on the action, and
		// a ChangeManagerException is added without an error code.
		return true;
	}
	
	private void _loadDataStore() throws NdRMAException {
		LOG.info("Enter _loadDataStore");
		cmStore = PridatecUtils.loadGovDataStore();		
		LOG.info("Exit _loadDataStore");
	}
	
	/**
	 * Returns the entry shown in the view named by the action's view id; _getView throws if that
	 * id is blank or the session has no such view.
	 */
	private NdRmaEntry _getRMAEntry(NdRmaSession session, NdAction action) 
										throws NdRmaServerException {
		LOG.info("Enter _getRMAEntry");
		NdRmaEntry entry = null;		
		NdRmaView rmaView = _getView(session, action);
		entry = rmaView.getViewEntry();
		LOG.info("Exit _getRMAEntry");
		return entry;
	}
	
	private NdRmaView _getView(NdRmaSession session, NdAction action) 
										throws NdRmaServerException {
		String viewId = action.getViewId();
		// The id is trimmed before the length check, so an id made only of spaces is rejected just
		// like null.
		if (viewId == null || viewId.trim().length() == 0 ) {
			throw new NdRmaServerException("Cannot find the view id.");
		}
		NdRmaView view = session.getView(viewId);
		if (view == null) {
			throw new NdRmaServerException("Cannot find the View");
		}
		return view;
	}

	/**
	 * Precondition: entry must be an NdRmaEditableFile, since it is cast without a check. The new
	 * command is added to commands, and the whole pending vector is executed at once.
	 */
	private void _processAssociateCommand(NdRmaSession session, NdRmaEntry entry, 
										String crNo) 
										throws NdRmaServerException {
		AssociateCommand associateCommand = null;
		LOG.info("Enter _processAssociateCommand");
		if (((NdRmaEditableFile)entry).isStoredSeparately()) {
			// Stored-separately files are associated under the path computed for the separate
			// entry, not only by the entry itself.
			String path = PridatecUtils.getStoredSeparatelyEntryPath(entry);
			associateCommand = new StoredSeparatelyAssociateCommand(entry, crNo, path);
		} else {
			associateCommand = new AssociateCommand(entry, crNo);
		}	    
		associateCommand.setSession(session);
		_addTransactionCommand(associateCommand);		
		commands = TransactionUtils.executeTransactionalCommands(commands);	
		LOG.info("Exit _processAssociateCommand");
	}

	/**
	 * Same pattern as _processAssociateCommand, but it builds a disassociate command for the given
	 * CR number.
	 */
	private void _processDisassociateCommand(NdRmaSession session, NdRmaEntry entry, 
										String crNo) 
										throws NdRmaServerException {
		DisassociateCommand disassociateCommand = null;
		LOG.info("Enter _processDisassociateCommand");
		if (((NdRmaEditableFile)entry).isStoredSeparately()) {
			String path = PridatecUtils.getStoredSeparatelyEntryPath(entry);
			disassociateCommand = new StoredSeparatelyDisassociateCommand(entry, crNo, path);
		}
		else {
			disassociateCommand = new DisassociateCommand(entry, crNo);
		}	    
		disassociateCommand.setSession(session);
		_addTransactionCommand(disassociateCommand);		
		commands = TransactionUtils.executeTransactionalCommands(commands);	
		LOG.info("Exit _processDisassociateCommand");
	}
	
	/**
	 * Same pattern again, but the command also carries the check-in comment for submission for
	 * approval.
	 */
	private void _processSubmitForApprovalCommand(NdRmaSession session, NdRmaEntry entry, 
										String crNo, String comment) 
										throws NdRmaServerException {
		SubmitForApprovalCommand submitForApprovalCommand = null;
		LOG.info("Enter _processSubmitForApprovalCommand");
		if (((NdRmaEditableFile)entry).isStoredSeparately()) {
			String path = PridatecUtils.getStoredSeparatelyEntryPath(entry);
			submitForApprovalCommand = new StoredSeparatelySubmitForApprovalCommand(entry, crNo, comment, path);
		}
		else {
			submitForApprovalCommand = new SubmitForApprovalCommand(entry, crNo, comment);
		}	    
		submitForApprovalCommand.setSession(session);
		_addTransactionCommand(submitForApprovalCommand);
		commands = TransactionUtils.executeTransactionalCommands(commands);		
		LOG.info("Exit _processSubmitForApprovalCommand");
	}
	
	private void _addTransactionCommand(TransactionalCommand command) {
		commands = TransactionUtils.addTransactionCommand(commands, command);		
	}
	
	/**
	 * Entries of type 54 and 56 are left to the default handling.
	 */
	private boolean _isExcluded(NdRmaEntry entry) {
		// Returns true for any non-null entry whose type is neither 54 nor 56; only a true result
		// sends callers into change request handling.
		if (	entry == null || entry.getType() == 54
				|| entry.getType() == 56) {
			return false;
		}
		return true;
	 }
	
	private NdAbstractInstanceNode _getInstanceNode(NdRmaSession session, 
									NdAction action) 
									throws NdRmaServerException, NdRMAException {
		// Resolves the request's entry as an instance and delegates to the overload that works on
		// an instance.
		NdRmaEntry entry = _editorUtils.getRmaEntry(session, action);
		NdRmaInstance instance = NdRmaSessionSupport.getEntryAsInstance(entry);
		return _getInstanceNode(instance, action);
	}
	
	private NdAbstractInstanceNode _getInstanceNode(NdRmaInstance instance, 
			NdAction action) throws NdRmaServerException, NdRMAException {
		NdInstanceElementNode elementNode = 
			_editorUtils.getInstanceElementNode(instance, action);
		
		// Assumes the element node is an NdAbstractInstanceNode; any other node type throws
		// ClassCastException.
		NdAbstractInstanceNode instanceNode = 
							(NdAbstractInstanceNode) elementNode;
		return instanceNode;
	}
	
	/**
	 * Returns the uid path of the list element just before the target
	 * element, i.e. the item that was added before it.
	 */
	private String _getNewEntryPath(NdAction action, 
									NdAbstractInstanceNode instanceNode) 
									throws NdRmaServerException {
		NdInstantiationElement newElement = null;
		// Requires a list node; the cast to NdAbstractInstanceListNode fails otherwise.
		NdInstantiationList listNode = 
			(NdInstantiationList)((NdAbstractInstanceListNode)instanceNode).getInstantantiationElement();
		int i = 0;
		
		String targetInstancePathParam = 
				_editorUtils.getParameter(ACTION_PARAM_TARGET_INSTANCE_PATH, action);
				
		// i tracks the index of elem, and on a match the element at i-1 is taken; for uid paths
		// [a, b, c] with target c, the match is at index 2, so the result is b.
		for (NdInstantiationElement elem : listNode.getElements()) {
			if (elem.getUidPath().equals(targetInstancePathParam)) {
				newElement = listNode.getElement(i-1);
				break;
			}	
			i++;
		}
		return newElement.getUidPath();
	}
}
