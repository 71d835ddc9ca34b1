/*
 * Creates a TransactionManager around the given vector; an empty vector is rejected only when
 * execute runs.
 */
package com.pridatec.blaze.impl;

import com.pridatec.blaze.TransactionalCommand;

import java.util.Vector;

public class TransactionManagerFactory {

	public static TransactionManager newTransactionManager(Vector<TransactionalCommand> commands) {
		return new TransactionManager(commands);
	}

}
