/*
 * Associates an entry with a CR using a path given to the constructor, in place of the path the
 * superclass setup collects. Only preExecute differs; rollback and execute just delegate.
 */
package com.pridatec.blaze.change.editor;

import com.blazesoft.rma.NdRmaEntry;
import com.pridatec.blaze.CommandFailed;
import com.pridatec.blaze.MissingCommandArgument;

public class StoredSeparatelyAssociateCommand extends AssociateCommand {

	private String path;

	public StoredSeparatelyAssociateCommand(NdRmaEntry entry, String crNo,String path) 
	{
		super(entry, crNo);
		this.path=path;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public void preExecute() throws CommandFailed {
		super.preExecute();
		// This runs after the superclass setup, so it replaces that path buffer: path "a/b"
		// becomes "a/b|". A null path throws NullPointerException. A path set later takes effect
		// only on the next preExecute.
		this.instancePaths=new StringBuffer(this.path).append("|");
	}
	
	
	public void rollback() throws CommandFailed{
		super.rollback();
	}

	public void execute() throws MissingCommandArgument, CommandFailed {
		super.execute();
	}
	
	
}
