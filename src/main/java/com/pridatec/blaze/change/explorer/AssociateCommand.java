/*
 * Adds the changes of several entries, given as XML elements, to a CR; on rollback it cancels each
 * entry's check-out. The first child node of each element holds the entry's path, which rollback
 * resolves through the inherited session. execute calls super.execute, rejects a null CR number
 * with MissingCommandArgument, and then sends the inherited path and name buffers to the store.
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

public class AssociateCommand extends ProjectExplorerCommandImpl {

	private static Logger LOG = Logger.getLogger(AssociateCommand.class);
		
	public AssociateCommand(Element[] entryElems, String crNo) {
        super(entryElems, crNo);
    }

    public void rollback() throws CommandFailed{
    	LOG.info("Enter rollback");
    	NdRmaDirectory dir =null;
		try {
			// Entries are handled in array order. The first versioning error ends the loop:
			// earlier entries are already cancelled and later ones are left untouched. An element
			// with no child node makes getFirstChild return null, and the loop throws before the
			// lookup.
			for(int j = 0; j < entryElems.length;j++){
				NdRmaEntry entry = NdRmaSessionSupport.getEntryByPath(session,entryElems[j].getFirstChild().getNodeValue());
				// Both branches call cancelCheckOut; the directory branch only casts first.
				if (!(entry instanceof NdRmaDirectory)) {
					entry.getVersioningOperations().cancelCheckOut();
				} else {				
					dir = (NdRmaDirectory) entry;
					dir.getVersioningOperations().cancelCheckOut();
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
    	// This is checked after super.execute, so the superclass step runs even when the CR number
    	// is null.
    	if(crNo == null){
			
			throw new MissingCommandArgument("CR No is missing. Please provide the CR No.");
		}
    	try {
			cmStore.addChangesToCR(instancePaths.toString(),instanceNames.toString(),crNo, repoPath, projectPath, user);
		} catch (ValidationException e) {
			LOG.error(e);	
			throw new CommandFailed(e.getStringMessages());
		} catch (ChangeManagerException e) {
			LOG.error(e);
			// Validation errors keep only their message strings; other store errors are wrapped
			// whole.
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
