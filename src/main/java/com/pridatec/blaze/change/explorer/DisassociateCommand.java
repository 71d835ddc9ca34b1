/*
 * Removes the changes of several entries, given as XML elements, from a CR; on rollback it checks
 * each entry out again. The text of each element's first child is the path, looked up through the
 * inherited session. execute calls super.execute and then sends the inherited path and name
 * buffers, CR number, repository path, project path and user to the store. Both kinds of store
 * error become CommandFailed.
 */
package com.pridatec.blaze.change.explorer;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaDirectory;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.pridatec.blaze.CommandFailed;
import com.pridatec.blaze.MissingCommandArgument;
import com.pridatec.blaze.change.ChangeManagerException;
import com.pridatec.blaze.change.ProjectExplorerCommandImpl;
import com.pridatec.blaze.change.ValidationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class DisassociateCommand extends ProjectExplorerCommandImpl {

	private static Logger LOG = Logger.getLogger(DisassociateCommand.class);

	public DisassociateCommand(Element[] entryElems, String crNo) {
		super(entryElems, crNo);
	}

	public void rollback() throws CommandFailed {
		// This is the reverse of the associate rollback: it uses checkOut where that one uses
		// cancelCheckOut, with the same lookup for each element.
		LOG.info("Enter rollback");
		NdRmaDirectory dir = null;
		try {
			// Each entry is checked out again: a directory the entries in it, any other entry
			// itself. A failure stops the loop, and entries before it stay checked out. An
			// element with no child node throws.
			for (int j = 0; j < entryElems.length; j++) {
				NdRmaEntry entry = NdRmaSessionSupport.getEntryByPath(session,entryElems[j].getFirstChild().getNodeValue());
				// Both branches call checkOut; a directory is only cast first.
				if (!(entry instanceof NdRmaDirectory)) {
					entry.getVersioningOperations().checkOut();
				} else {
					dir = (NdRmaDirectory) entry;
					dir.getVersioningOperations().checkOut();
				}
			}
		} catch (NdRMAException e) {
			LOG.error(e);
			throw new CommandFailed(e);
		}
		LOG.info("Exit rollback");
	}

	public void execute() throws MissingCommandArgument, CommandFailed {
		LOG.info("Enter execute");
		super.execute();
		// No null check on the CR number is made; crNo goes to the store as given.
		try {
			cmStore.removeChangesFromCR(instancePaths.toString(),instanceNames.toString(), crNo, repoPath, projectPath, user);
		} catch (ValidationException e) {
			LOG.error(e);
			// Only the validation message strings are kept in CommandFailed.
			throw new CommandFailed(e.getStringMessages());
		} catch (ChangeManagerException e) {
			LOG.error(e);	
			throw new CommandFailed(e);
		}
		LOG.info("Exit execute");
	}

	public void preExecute() throws CommandFailed {
		LOG.info("Enter preExecute");
		super.preExecute();
		LOG.info("Exit preExecute");
	}
}
