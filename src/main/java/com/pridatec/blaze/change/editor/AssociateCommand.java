/*
 * Adds the changes of one entry to a CR and, on rollback, cancels a check-out. preExecute runs the
 * superclass setup. execute then hands the inherited path and name buffers, CR number, repository
 * path, project path and user to the store held in cmStore. rollback is the undo step. Both kinds
 * of store failure reach the caller as CommandFailed.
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

public class AssociateCommand extends InstanceEditorCommandImpl {

	private static Logger LOG = Logger.getLogger(AssociateCommand.class);
	
    public AssociateCommand(NdRmaEntry entry, String crNo) {
        super(entry, crNo);
    }

    /**
     * A file entry has its own check-out cancelled; any other entry has its parent directory's
     * check-out cancelled instead. A versioning error is logged and rethrown as CommandFailed.
     */
    public void rollback() throws CommandFailed{
    	LOG.info("Enter rollback");
    	NdRmaDirectory parentDir=null;
		try {
			if (this.entry instanceof NdRmaFile) {
				this.entry.getVersioningOperations().cancelCheckOut();
			} else {
				
				parentDir = this.entry.getParentDirectory();
				parentDir.getVersioningOperations().cancelCheckOut();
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
    	// The check runs after super.execute, so the superclass step still runs when the CR number
    	// is null; only the store call is skipped.
    	if(crNo == null){
			throw new MissingCommandArgument("CR No is missing. Please provide the CR No.");
		}
    	try {
			// The buffers are turned into strings here, so whatever preExecute left in them is
			// exactly what the store receives.
			cmStore.addChangesToCR(instancePaths.toString(),instanceNames.toString(),crNo, repoPath, projectPath, user);
		} catch (ValidationException e) {
			LOG.error(e);	
			// A validation error passes on only its message strings, while other store errors are
			// wrapped whole.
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
