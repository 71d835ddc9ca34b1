/*
 * Submits one entry for approval under a CR, together with a free-text comment. preExecute runs
 * the superclass setup. execute passes the inherited path and name buffers, CR number, repository
 * path, project path and user to the store, plus the comment.
 */
package com.pridatec.blaze.change.editor;

import com.blazesoft.rma.NdRmaEntry;
import com.pridatec.blaze.CommandFailed;
import com.pridatec.blaze.MissingCommandArgument;
import com.pridatec.blaze.change.ChangeManagerException;
import com.pridatec.blaze.change.InstanceEditorCommandImpl;
import com.pridatec.blaze.change.ValidationException;

import org.apache.log4j.Logger;

public class SubmitForApprovalCommand extends InstanceEditorCommandImpl {

	private static Logger LOG = Logger.getLogger(SubmitForApprovalCommand.class);
	/**
	 * The comment is set by the constructor or by setComment and read only when execute runs, so a
	 * change after construction is still sent.
	 */
	private String comment;
	
    public SubmitForApprovalCommand(NdRmaEntry entry, String crNo, String comment) {
        super(entry, crNo);
        this.comment=comment;
    }

    public void rollback() throws CommandFailed{
    	// A submission for approval is not rolled back.
    }

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

    public void execute() throws MissingCommandArgument, CommandFailed {
    	LOG.info("Enter execute");
    	super.execute();
    	// Neither the CR number nor the comment is checked for null here; both go to the store
    	// unchanged.
    	try {
			cmStore.submitInstanceForApproval(instancePaths.toString(),instanceNames.toString(), crNo, repoPath, projectPath, user,comment);
		} catch (ValidationException e) {
			LOG.error(e);	
			// Validation messages become the CommandFailed text; other store errors are wrapped
			// whole.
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
