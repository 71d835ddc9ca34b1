package com.pridatec.icicilombard.dataAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class AbstractSelectDataAccessBean extends AbstractDataAccessBean {
	/**
	 * Subclasses assign this through setResultSet rather than directly.
	 */
	ResultSet result;
/**
 * Close the current result set.
 */
public void closeResultSet() throws SQLException {
	if (getResultSet() == null) {
	  return;
	}
	getResultSet().close();
	// The result set is cleared after closing, so repeated calls return early.
	setResultSet(null);
}

/**
 * Override the superclass method to make sure the ResultSet can be retrieved.
 */
public void execute() throws SQLException {
	super.execute();
	// Reads the result set from the statement registered through setStatement.
	setResultSet(getStatement().getResultSet());
}

/**
 *	Returns a new Statement.
 */
protected Statement getNewStatement() throws SQLException {
	return getConnection().createStatement();
}

/**
 * Accessor for the current Results.
 */
public ResultSet getResultSet() {
	return result;
}

/**
	@return boolean true, if "this" is an instanceof AbstractSelectDataAccessBean
*/
public boolean isSelectBean() {
	return true;
}

/**
 * Returns true whenever a result set is held, even one with no rows. The cursor is never moved.
 */
public boolean resultNotEmpty() {
	if ( getResultSet() != null ) {
		return true;
	}
	return false;
}

/**
 * Sets the result
 */
protected void setResultSet(ResultSet newValue) throws SQLException {
	result = newValue;
}
}
