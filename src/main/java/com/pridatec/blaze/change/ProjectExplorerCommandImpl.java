/*
 * A command for entries picked in the project explorer. Each pick is a DOM element whose first
 * child holds an entry path. preExecute resolves each path through the session and appends
 * location and name to two "|"-terminated buffers, replacing a directory with its direct entries.
 * execute checks the inherited state, then the element array and both buffers.
 */
package com.pridatec.blaze.change;

import com.blazesoft.rma.NdRMAException;
import com.blazesoft.rma.NdRmaDirectory;
import com.blazesoft.rma.NdRmaEntry;
import com.blazesoft.rma.NdRmaSessionSupport;
import com.pridatec.blaze.CommandFailed;
import com.pridatec.blaze.MissingCommandArgument;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public abstract class ProjectExplorerCommandImpl extends GovernanceCommandImpl {

	public static Logger LOG = Logger.getLogger(ProjectExplorerCommandImpl.class);
	public Element[] entryElems;
    public StringBuffer instancePaths = new StringBuffer();
    public StringBuffer instanceNames = new StringBuffer();
    public String crNo;
	
	public ProjectExplorerCommandImpl(Element[] aEntryElems, String aCRNo) {
		entryElems = aEntryElems;
		crNo = aCRNo;
	}
	
	public void execute() throws MissingCommandArgument, CommandFailed {
		LOG.info("Enter execute");
		super.execute();
		if(entryElems == null){
			throw new MissingCommandArgument("Entries are missing");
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
		NdRmaEntry entry = null;
		NdRmaEntry[] children = null;
		NdRmaDirectory dir = null;
		try {
			// If any entry throws NdRMAException, the loop stops and the buffers keep what was
			// added so far.
			for(int i = 0; i < entryElems.length; i++){
				// The element's first child must be a node whose value is the entry path.
				entry =  NdRmaSessionSupport.getEntryByPath(session, entryElems[i].getFirstChild().getNodeValue());
				// For a directory, every entry in it is added, as its check-out covers them.
				if(entry instanceof NdRmaDirectory){
					dir = (NdRmaDirectory) entry;
					children = dir.getEntries();
					// Only the direct entries of the directory are added, without recursion; a
					// subdirectory among them is added as a single entry.
					for(NdRmaEntry child : children){
						instancePaths.append(child.getLocation().toString()).append("|");
						instanceNames.append(child.getDisplayName()).append("|");
					}
				}else{
					instancePaths.append(entry.getLocation().toString()).append("|");
					instanceNames.append(entry.getDisplayName()).append("|");
				}
			}
		} catch (NdRMAException e) {
			LOG.error(e);
			throw new CommandFailed(e);
		}
		LOG.info("Exit preExecute");
	}
	
	public Element[] getEntryElems() {
		return entryElems;
	}

	public void setEntryElems(Element[] entryElems) {
		this.entryElems = entryElems;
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
