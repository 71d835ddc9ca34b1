/*
 * Contract for a command with a preparation step and an execution step.
 */
package com.pridatec.blaze;

public interface Command {
	void execute() throws MissingCommandArgument, CommandFailed;
	void preExecute() throws CommandFailed;
}
