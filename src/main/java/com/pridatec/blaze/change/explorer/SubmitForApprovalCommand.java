/*
 * Submits several entries, given as XML elements, for approval under a CR with a free-text
 * comment. execute runs the superclass step, then passes the inherited path and name buffers, CR
 * number, repository path, project path, user and comment to the store. rollback does nothing.
 */
package com.pridatec.blaze.change.explorer;

import com.pridatec.blaze.CommandFailed;
import com.pridatec.blaze.MissingCommandArgument;
import com.pridatec.blaze.change.ChangeManagerException;
import com.pridatec.blaze.change.ProjectExplorerCommandImpl;
import com.pridatec.blaze.change.ValidationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class SubmitForApprovalCommand extends ProjectExplorerCommandImpl {

	private static Logger LOG = Logger
			.getLogger(SubmitForApprovalCommand.class);
	/**
	 * The comment is read only when execute runs, so a setComment call after construction changes
	 * what is sent.
	 */
	private String comment;

	public SubmitForApprovalCommand(Element[] entryElems, String crNo,String comment) {
		super(entryElems, crNo);
		this.comment=comment;
	}

	/**
	 * This does nothing, so a rollback leaves the submission in place.
	 */
	public void rollback() throws CommandFailed {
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
		try {
			// Neither the CR number nor the comment is checked for null before the store call.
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
