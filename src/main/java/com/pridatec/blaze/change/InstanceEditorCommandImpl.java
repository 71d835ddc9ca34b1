/*
 * A command that works on one repository entry within a CR. Once the base preExecute has loaded
 * the session data, it appends the entry's location and display name to two buffers, each followed
 * by "|". execute adds checks for the entry and both buffers after the base checks.
 */
package com.pridatec.blaze.change;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaEntry;
import com.pridatec.blaze.CommandFailed;
import com.pridatec.blaze.MissingCommandArgument;

import org.apache.log4j.Logger;

public abstract class InstanceEditorCommandImpl extends GovernanceCommandImpl {

	private static Logger LOG = Logger.getLogger(InstanceEditorCommandImpl.class);

	public NdRmaEntry entry;
    public StringBuffer instancePaths = new StringBuffer();
    public StringBuffer instanceNames = new StringBuffer();
    public String crNo;

	/**
	 * The entry must not be null by preExecute time, since its location is read there before
	 * execute checks it.
	 */
	public InstanceEditorCommandImpl(NdRmaEntry aEntry, String aCRNo) {
		entry = aEntry;
		crNo = aCRNo;
	}
	
	public void execute() throws MissingCommandArgument, CommandFailed {
		LOG.info("Enter execute");
		super.execute();
		if(entry == null){
			throw new MissingCommandArgument("Entry is missing");
		}
		if(instancePaths == null){
			throw new MissingCommandArgument("Instance Paths are missing");
		}
		if(instanceNames == null){
			throw new MissingCommandArgument("Instance Names are missing");
		}
		LOG.info("Exit execute");
	}
	
	public void preExecute() throws CommandFailed {
		LOG.info("Enter preExecute");
		super.preExecute();
		try {
			// Each value is terminated by "|", so one entry gives buffers like "loc|" and "name|".
			// Calling preExecute again appends a second copy.
			instancePaths.append(entry.getLocation().toString()).append("|");
			instanceNames.append(entry.getDisplayName()).append("|");
		} catch (NdRMAException e) {
			LOG.error(e);
			throw new CommandFailed(e);
		}
		LOG.info("Exit preExecute");
	}

	public NdRmaEntry getEntry() {
		return entry;
	}

	public void setEntry(NdRmaEntry entry) {
		this.entry = entry;
	}

	public StringBuffer getInstancePaths() {
		return instancePaths;
	}

	public void setInstancePaths(StringBuffer instancePaths) {
		this.instancePaths = instancePaths;
	}
	
	public StringBuffer getInstanceNames() {
		return instanceNames;
	}

	public void setInstanceNames(StringBuffer instanceNames) {
		this.instanceNames = instanceNames;
	}
}
