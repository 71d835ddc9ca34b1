/*
 * Removes the changes of one entry from a CR and, on rollback, checks the entry or its parent
 * directory out again. It follows the same three steps as the associate command, but rollback uses
 * checkOut where that one uses cancelCheckOut. execute hands the inherited path and name buffers,
 * CR number, repository path, project path and user to the store.
 */
package com.pridatec.blaze.change.editor;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaDirectory;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaFile;
import com.pridatec.blaze.CommandFailed;
import com.pridatec.blaze.MissingCommandArgument;
import com.pridatec.blaze.change.ChangeManagerException;
import com.pridatec.blaze.change.InstanceEditorCommandImpl;
import com.pridatec.blaze.change.ValidationException;

import org.apache.log4j.Logger;

public class DisassociateCommand extends InstanceEditorCommandImpl {

	private static Logger LOG = Logger.getLogger(DisassociateCommand.class);
	
    public DisassociateCommand(NdRmaEntry entry, String crNo) {
        super(entry, crNo);
    }

    /**
     * A file entry is checked out itself; for any other entry the parent directory is checked out.
     * A versioning error is logged and rethrown as CommandFailed.
     */
    public void rollback() throws CommandFailed{
    	LOG.info("Enter rollback");
    	NdRmaDirectory parentDir =null;
		try {
			if (this.entry instanceof NdRmaFile) {
				this.entry.getVersioningOperations().checkOut();
			} else {
				parentDir = this.entry.getParentDirectory();
				parentDir.getVersioningOperations().checkOut();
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
    	// No null check on the CR number is made here; crNo goes to the store as it is.
    	try {
			cmStore.removeChangesFromCR(instancePaths.toString(),instanceNames.toString(),crNo, repoPath, projectPath, user);
		} catch (ValidationException e) {
			LOG.error(e);	
			// Only the validation message strings are carried into CommandFailed.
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
