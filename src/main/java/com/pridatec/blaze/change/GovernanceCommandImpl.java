/*
 * A base class for transactional governance commands. preExecute fills the data store, the user,
 * the project path and the repository path from the RMA session. execute then checks each of them
 * in that order and throws MissingCommandArgument for the first one that is null. Subclasses call
 * both super methods and add their own state and checks, so setSession must happen before
 * preExecute.
 */
package com.pridatec.blaze.change;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaSession;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.pridatec.blaze.CommandFailed;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.MissingCommandArgument;
import com.pridatec.blaze.TransactionalCommand;
import com.pridatec.blaze.admin.user.db.User;

import org.apache.log4j.Logger;

public abstract class GovernanceCommandImpl implements TransactionalCommand {
	
	private final Logger LOG = Logger.getLogger(GovernanceCommandImpl.class);

    protected NdRmaSession session;
    protected ChangeManagerDataStore cmStore;
    /**
     * These are public so that subclasses and callers can read them after preExecute has filled
     * them.
     */
    public User user;
    public String projectPath;
    public String repoPath;

	public NdRmaSession getSession() {
		return session;
	}

	public void setSession(NdRmaSession session) {
		this.session = session;
	}
	
	public ChangeManagerDataStore getCmStore() {
		return cmStore;
	}

	public void setCmStore(ChangeManagerDataStore cmStore) {
		this.cmStore = cmStore;
	}
	
	/**
	 * Requires a session. An NdRMAException from any step is logged and rethrown as CommandFailed,
	 * and the fields after the failing step stay unset.
	 */
	public void preExecute() throws CommandFailed {
		LOG.info("Enter preExecute");
		try {
			//Loading governance data store
			cmStore = PridatecUtils.loadGovDataStore();
			//Building User from session
			user = PridatecUtils.getUserFromSession(session);
			//Getting the project path
			projectPath = session.getSessionProperties().getProjectLocationAsString();
			//Getting the repo path
			repoPath = NdRmaSessionSupport.getRepositoryLocationAsString(session.getRepository());
		} catch (NdRMAException e) {
			LOG.error(e);
			throw new CommandFailed(e);
		}
		LOG.info("Exit preExecute");
	}

	public void execute() throws MissingCommandArgument, CommandFailed {
		LOG.info("Enter execute");
		if(cmStore == null){
			throw new MissingCommandArgument("Governance data store information is missing");
		}
		if(user == null){
			throw new MissingCommandArgument("User information is missing");
		}
		if(projectPath == null){
			throw new MissingCommandArgument("Project information is missing");
		}
		if(repoPath == null){
			throw new MissingCommandArgument("Repository information is missing");
		}
		//Any common logic has to come here.
		LOG.info("Exit execute");
	}
}
