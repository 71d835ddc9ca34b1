package com.pridatec.icicilombard.dataAccess;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class AbstractDataAccessBean {

	
	/** The Connection to use in executing the statement. */
	private transient Connection connection;
	
	/** The Statement to use when executing the SQL String. */
	private transient Statement statement;

	
	// JDBC datasource-related attributes.
	private String dataSourceName;
	private String userID;
	private String password;
	
	private String URL;
	private String driver;
    
	/** The SQL to execute */
	private String SQLString;
	
	private static boolean useConnPoolPolicy = true;
	/**
	 * Each instance copies the static policy when it is constructed. Changing the policy later
	 * only affects beans created afterwards.
	 */
	private boolean useConnPool = getUseConnPoolPolicy();
	
	private JdbcConnectionFactory connFactory;

/**
 * AbstractDataAccessBean constructor.
 */
public AbstractDataAccessBean() {
}

/**
 * Set AutoCommit to false on this Connection
 */
public void autoCommitOff() throws java.sql.SQLException {
	// This and the other transaction methods need a held connection. Call initialize or
	// setConnection first, or getConnection returns null here.
	getConnection().setAutoCommit(false);
}

/**
 * Set AutoCommit to true on this Connection
 */
public void autoCommitOn() throws java.sql.SQLException {
	getConnection().setAutoCommit(true);
}

/**
 * Commit on this Connection (all database transactions occurring since the previous commit will be committed)
 */
public void commit() throws java.sql.SQLException {
	getConnection().commit();
}

/**
 * Sets the statement parameters and executes the statement, using the AutoCommit setting of this bean's Connection.
 */
public void execute() throws SQLException {
	// Copies the AutoCommit setting of this bean's connection onto the connection that owns the
	// statement. Parameters are then bound by the subclass hook before the SQL runs.
	getStatement().getConnection().setAutoCommit(getConnection().getAutoCommit());
	setStatementParameters();
	getStatement().executeQuery(getSQLString());
}

/**
 * Returns the connection for this data access bean.
 *
 * @return a connection.
 */
public Connection getConnection() {
	return connection;
}

/**
 * The factory is created on first use and kept for the life of this bean.
 */
private JdbcConnectionFactory getConnFactory() {
	if (connFactory == null) {
		setConnFactory(new JdbcConnectionFactory());
	}
	return connFactory;
}

/**
 * Returns the data source name for this EJB data access bean.
 *
 * @return the data source name.
 */
public String getDataSourceName() {
	return dataSourceName;
}

protected String getDefaultSQLString() {
	return null;
}


/**
 * Returns the driver for this EJB data access bean.
 *
 * @return the driver.
 */
public String getDriver() {
	return driver;
}

/**	
 *	Returns a new Statement; subclasses return their appropriate Statement type.	
 */
protected Statement getNewStatement() throws SQLException {
	// The base class supplies no statement; subclasses override this to create their own statement
	// type.
	return null;
}


/**
 * Returns the password for this EJB data access bean.
 *
 * @return the password.
 */
protected String getPassword() {
	return password;
}

/**
 * Returns the SQL String. If it is null, the default is returned.
 *
 * @return the SQLString
 */
public String getSQLString() {
	// A null SQL string falls back to the subclass default. The base default is itself null.
	if (SQLString == null) {
		return getDefaultSQLString();
	}
	return SQLString;
}

/**
 *	Returns the current Statement.
 */
protected Statement getStatement() {
	return statement;
}

/**
 * Returns the URL for this EJB data access bean.
 *
 * @return the URL.
 */
public String getURL() {
	return URL;
}

public boolean getUseConnPool() 
{
	return useConnPool;
}

public static boolean getUseConnPoolPolicy() 
{
	return useConnPoolPolicy;
}


/**
 * Returns the userID for this EJB data access bean.
 *
 * @return the userID.
 */
public String getUserID() {
	return userID;
}

/**
 * Obtains a Connection from the JdbcConnectionFactory if none is held yet.
 */
public void initialize() throws Exception {
	// An existing connection is kept, so one passed to setConnection is reused rather than
	// replaced.
	if ( getConnection() == null)
		setConnection(obtainConnection());
}

/**
 * Initializes this connection and executes the statement, then releases the Connection.
 */
public void initializeExecuteAndRelease()
throws Exception {
	// The connection is released even if execute throws.
	initialize();
	try {
		execute();
	} finally {
		releaseConnection();
	}
}

/**
 * isAutoCommitOn this Connection
 */
public boolean isAutoCommitOn() throws java.sql.SQLException {
	return getConnection().getAutoCommit();
}

/**
 * Obtain a connection.
 */
protected Connection obtainConnection() throws Exception {
	JdbcConnectionFactory factory = getConnFactory();
	// This bean's pool flag is pushed onto the factory on every call. A change made through
	// setUseConnPool therefore applies to the next connection obtained.
	factory.setUseConnPool(getUseConnPool());
	return factory.getConnection(getDataSourceName(), 
							  getDriver(),
						      getURL(),
		                      getUserID(),
		                      getPassword());
}

/**
 * Release the Connection held by this bean.  If there is no Connection held, no action occurs. If there is a Statement, it will be closed.
 */

public void releaseConnection() throws SQLException {
	Connection conn = getConnection();
	if (conn == null)
		return;
	// The field is cleared before anything is closed. getConnection returns null even if a close
	// below throws, and a second release returns at once.
	setConnection(null);
	// The statement is closed before the connection it belongs to. The statement reference itself
	// is left set.
	if (getStatement() != null)
		getStatement().close();
	conn.close();
}

/**
 * Rollback on this Connection (aborts the in-progress database transaction)
 */
public void rollback() throws java.sql.SQLException {
	getConnection().rollback();
}

/**
 * Sets the Connection.
 */
public void setConnection(Connection conn) {
	connection = conn;
}

private void setConnFactory(JdbcConnectionFactory newConnFactory) {
	connFactory = newConnFactory;
}

public void setDataSourceName(String newDataSourceName) {
	dataSourceName = newDataSourceName;
}

/**
 * Sets the driver.
 *
 * @param value the driver.
 */
public void setDriver(String value) {
	driver = value;
}

/**
 * Sets the password.
 *
 * @param value the password.
 */
public void setPassword(String value) {
	password = value;
}

/**
 * Sets the SQL String. Called to set the SQLString before execution.
 *
 * @param value  The SQLString to set
 *
 */
public void setSQLString(String value) {
	SQLString = value;
}

/**
 *	Sets the Statement.
 */
protected void setStatement(Statement newValue) {
	statement = newValue;
}

/**
 *  Before SQL execution, sets the Statement's parameters as previously set on this.  This method is defined here without any parameters, but subclasses
 *	will inherit it and implement parameter setting appropriately for its Statement subclass instance. 
 */
protected void setStatementParameters() throws java.sql.SQLException {}

/**
 * Sets the URL.
 *
 * @param value the URL.
 */
public void setURL(String value) {
	URL = value;
}

public void setUseConnPool(boolean newUseConnPool) 
{
	this.useConnPool = newUseConnPool;
}

/**
 * This static policy is only read when a bean is constructed; existing beans keep their own flag.
 */
public static void setUseConnPoolPolicy(boolean newUseConnPoolPolicy) 
{
	useConnPoolPolicy = newUseConnPoolPolicy;
}



/**
 * Sets the userID.
 *
 * @param value the userID.
 */
public void setUserID(String value) {
	userID = value;
}
}
