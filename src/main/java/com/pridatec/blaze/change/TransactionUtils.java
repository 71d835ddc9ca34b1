/*
 * Helpers that collect commands into a Vector and run them as one transaction through a manager
 * from TransactionManagerFactory. Command failures are rethrown as NdRmaServerException.
 */
package com.pridatec.blaze.change;

import com.blazesoft.rmaserver.common.NdRmaServerException;
import com.pridatec.blaze.CommandFailed;
import com.pridatec.blaze.MissingCommandArgument;
import com.pridatec.blaze.TransactionalCommand;
import com.pridatec.blaze.impl.TransactionManagerFactory;

import java.util.Vector;

public class TransactionUtils {
	public static Vector<TransactionalCommand> addTransactionCommand(Vector<TransactionalCommand> commands, TransactionalCommand command){
        // A null vector is replaced with a new one, so callers must keep the returned vector.
        if (commands == null) {
        	commands = new Vector<TransactionalCommand>();
        }
        commands.add(command);
        return commands;
    }

    public static Vector<TransactionalCommand> executeTransactionalCommands(Vector<TransactionalCommand> commands) throws NdRmaServerException {

        try {
            TransactionManagerFactory.newTransactionManager(commands).execute();
        } catch (MissingCommandArgument e) {
        	throw new NdRmaServerException(e);
        } catch (CommandFailed e) {
        	throw new NdRmaServerException(e);
        } finally {
            // The vector is cleared whether or not execution throws, so the vector returned on
            // success is always empty.
            commands.clear();
        }
        return commands;
    }
}
