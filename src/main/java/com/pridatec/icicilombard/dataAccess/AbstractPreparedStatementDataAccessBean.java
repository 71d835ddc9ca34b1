package com.pridatec.icicilombard.dataAccess;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class AbstractPreparedStatementDataAccessBean extends AbstractSelectDataAccessBean {


/**
 * This method executes a new prepared statement with cleared parameters and keeps its ResultSet.
*/
public void execute() throws SQLException {
	// This replaces the inherited execute entirely. A new statement is prepared from getSQLString
	// on each call, so the default SQL applies. It is passed to setStatement, so the subclass binds
	// its parameters on getStatement() in setStatementParameters and releaseConnection closes it.
	PreparedStatement preparedStatement = ((PreparedStatement) getNewStatement());
	setStatement(preparedStatement);
	preparedStatement.clearParameters();
	setStatementParameters();
	ResultSet results = preparedStatement.executeQuery();
	setResultSet(results);
}

/**
 *	Returns a new PreparedStatement for the SQL String.
 */
protected Statement getNewStatement() throws SQLException {
	return getConnection().prepareStatement(getSQLString());
}

	/**
	 * Releases the Connection. If there is no Connection held, no action occurs.
	 * 
	 * The ResultSet currently held will be closed afterwards.
	 */
	public void releaseConnection() throws SQLException {
		// The connection is released first and the result set is closed afterwards. closeResultSet
		// does nothing when no result set is held.
		super.releaseConnection();
		closeResultSet();
}
}
