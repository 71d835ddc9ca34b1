/*
 * Command that can also undo its effects through rollback, which may fail with CommandFailed.
 */
package com.pridatec.blaze;

public interface TransactionalCommand extends Command {
	void rollback() throws CommandFailed;
}
