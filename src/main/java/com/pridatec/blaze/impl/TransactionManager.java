/*
 * Runs a list of transactional commands in order as one unit. Each command is pre-executed and
 * then executed, and the first failure rolls back every command started so far before the error is
 * rethrown.
 */
package com.pridatec.blaze.impl;

import com.pridatec.blaze.CommandFailed;
import com.pridatec.blaze.MissingCommandArgument;
import com.pridatec.blaze.TransactionalCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TransactionManager implements TransactionalCommand {

	private static Logger LOG = Logger.getLogger(TransactionManager.class);
	private Vector<TransactionalCommand> commands;

	public TransactionManager(Vector<TransactionalCommand> commands) {
		this.commands = commands;
	}

	public void execute() throws MissingCommandArgument, CommandFailed {
		LOG.info("Enter execute");
		if (this.commands == null || this.commands.size() == 0) {
			throw new MissingCommandArgument("Unable to find the commands to execute");
		}
		final List <TransactionalCommand> executedCommands = new ArrayList<TransactionalCommand>();
		/** Execute all the commands in the sequential order, if one of them fails.  rollback the successfully executed commands.**/
		for (TransactionalCommand command : this.commands) {
			try {
				// The command is recorded before preExecute, so a command that fails is itself
				// rolled back too, in the order the commands ran.
				executedCommands.add(command);
				command.preExecute();
				command.execute();
			} catch (Exception e) {
				//Log the error here
				LOG.error(e);
				for (TransactionalCommand currentCommand : executedCommands) {
					currentCommand.rollback();
				}
				// The two declared exception types are rethrown unchanged; any other exception is
				// wrapped in CommandFailed.
				if (e instanceof CommandFailed) {
					throw (CommandFailed) e;
				} else if (e instanceof MissingCommandArgument) {
					throw (MissingCommandArgument) e;
				}
				throw new CommandFailed(e);
			}
		}
		LOG.info("Exit execute");
	}

	public void preExecute() throws CommandFailed {
		//NOP Operation
	}

	public void rollback() throws CommandFailed {
		LOG.info("Enter rollback");
		if (this.commands == null || this.commands.size() == 0) {
			throw new CommandFailed("Unable to find the commands to execute");
		}
		// Every command in the list is rolled back, whether or not execute reached it.
		for (TransactionalCommand command : this.commands) {
			command.rollback();
		}
		LOG.info("Exit rollback");
	}

}
