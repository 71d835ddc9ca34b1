package com.pridatec.icicilombard.dataAccess;

import com.pridatec.icicilombard.config.IPropertyManager;
import com.pridatec.icicilombard.config.PropertyManagerFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * A JdbcConnectionFactory is used to obtain Connection objects for use with a JDBC data source
 * or driver/url. If <pre>useConnPool</pre> is true, Connections will be obtained from the data source
 * looked up by name. Otherwise, a new, non-pooled Connection will
 * be obtained from the the JDBC driver/url.
 */
public class JdbcConnectionFactory {

	/**
	 * An entry is keyed by data source name and may hold a DataSource, a driver and url pair, or
	 * both.
	 */
	private static class DataSourceCacheEntry {
		private String name = null;
		private String driver = null;
		private String url = null;
		private DataSource dataSource = null;
		
		private boolean hasDataSource() {
			if (dataSource != null) {
				return true;
			} else {
				return false;
			}
		}
		
		private boolean hasDriverAndUrl() {
			if (driver != null && url != null) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	// All DataSourceCacheEntries ever obtained for the lifetime of the application.
	private static Vector<DataSourceCacheEntry> dataSourceCache = new Vector<JdbcConnectionFactory.DataSourceCacheEntry>();

	/**
	 * Global policy affecting default behavior for any new instance of this class.
	 */
	private static boolean useConnPoolPolicy = true;
	
	/**
	 * Whether this object will choose to obtain connections from the persistent
	 * connection pool.
	 */
	private boolean useConnPool = getUseConnPoolPolicy();

/**
 * JdbcConnectionFactory constructor.
 */
public JdbcConnectionFactory() {
}

	/**
	 * JdbcConnectionFactory constructor.
	 * 
	 * @param usePool
	 *            whether to use the connection pool.
	 */
	public JdbcConnectionFactory(boolean usePool) {
		setUseConnPool(usePool);
	}
	
/**
 * Obtain a connection for a data source name.
 * Actually delegates to getConnection(dsName, nullDriver, nullURL, userid, password).
 *
 * @param dsName the name of the data source to use.
 * @param userid the userid to use.
 * @param password the password.
 *
 * @returns a Connection to the data source.
 *
 */
public Connection getConnection(String dsName, String userid, String password) throws Exception {
	return getConnection(dsName, null, null, userid, password);
}

/**
 * Obtain a connection for a driver and url.
 * Actually delegates to getConnection(null, driver, url, userid, password).
 *
 * @param driver the driver to use.
 * @param url the url to use.
 * @param userid the userid to use.
 * @param password the password.
 *
 * @returns a Connection to the data source.
 *
 */
public Connection getConnection(String driver, String url, String userid, String password) throws Exception {
	return getConnection(null, driver, url, userid, password);
}

/**
 * Obtain a connection. If
 * the <code>useConnPool</code> attribute of this object is <code>true</code>, connections will be
 * obtained from the data source looked up by name; otherwise
 * a new, non-pooled Connection will be obtained from the the JDBC driver/url.
 * The caller is responsible for closing the non-pooled connection obtained.
 *
 * @param dsName the name of the data source to use.
 * @param driver the driver to use
 * @param url the url to use
 * @param userid the userid to use.
 * @param password the password.
 * @returns a Connection to the data source.
 *
 */
public Connection getConnection(String dsName, String driver, String url, String userid, String password) throws Exception {
    Connection           conn           = null;
    DataSource           ds             = null;
    
    // The non-pooled path skips the retry loop and the exception wrapping below.
    if (!getUseConnPool()) {
    	return getNonPooledConnection(dsName, driver, url, userid, password);
    }
    
    try
    {
		DataSourceCacheEntry cacheEntry = lookupDataSource(dsName, driver, url);
		ds = cacheEntry.dataSource;

		/* We try twice to obtain the connection, in case the first
		 * attempt fails on a stale connection.
		 */
		boolean retry = false;
		// At most two attempts are made. The first SQLException of any kind sets retry and loops.
		// A second one is rethrown and wrapped by the outer catch.
		do {
			try
			{
				conn = ds.getConnection(userid, password);
				retry = false;
			}
			catch (SQLException sce)
			{
				if (retry)
				{
					throw sce;
				}
				else
				{
					retry = true;
				}
			}
		} while (retry);
    }
    catch (SQLException sce) {
    	// Only a second failed attempt reaches here. The message stays the same whatever the
    	// underlying SQLException was.
    	throw new JdbcConnectionFactoryException("StaleConnectionException recurred upon retry.", sce);
    }
    catch (Exception e)
    {
    	// Any other failure, including a JdbcConnectionFactoryException from the cache lookup, is
    	// wrapped once more.
    	throw new JdbcConnectionFactoryException(e);
    }
    return conn;
}

private static Vector<DataSourceCacheEntry> getDataSourceCache() { 
	return dataSourceCache;
}

/**
 * Gets whether this object will choose to obtain connections from the persistent
 * connection pool.
 * 
 * @return <code>true</code> if connections will be obtained from the persistent
 *         connection pool.
 */
public boolean getUseConnPool() {
	return this.useConnPool;
}

/**
 * Gets whether connections should be obtained from the persistent
 * connection pool. The default is <code>true</code>.
 * 
 * @return <code>true</code> if connections should be obtained from the persistent
 *         connection pool.
 */
public static boolean getUseConnPoolPolicy() {
	return useConnPoolPolicy;
}

/**
 * Populates our data source cache with global information to be used by all
 * instances of this class, including all data source objects.
 */
public static void populateDataSourceCache(String dsName, String drvr, String url) throws Exception {
	// With pooling, this looks up and caches the DataSource through JNDI right away. Without
	// pooling, it only records the driver and url. That happens once per name, and not at all if
	// either value is null.
	if (getUseConnPoolPolicy()) {
		lookupDataSource(dsName, drvr, url);
	} else {
		// Connection pool is not being used, we just need to make sure the
		// cache is populated with adequate information for later connection setup.
		if ((drvr != null) && (url != null)) {
			// The check is repeated under the class lock so concurrent callers add a single entry
			// per name.
			synchronized (JdbcConnectionFactory.class) {
				if (findMatchingCacheEntryWithDriverAndUrl(dsName) == null) {
					addDataSourceToCache(dsName, drvr, url, null);
				}
			}
		}
	}
}

/**
 * Sets whether this object will choose to obtain connections from the persistent
 * connection pool.
 * The default for a new instance is the current global policy on pool usage (i.e.,
 * <code>getUseConnPoolPolicy()</code>).
 * 
 * @param newUseConnPool <code>true</code> to obtain connections from the persistent
 *        connection pool, <code>false</code> otherwise.
 */
public void setUseConnPool(boolean newUseConnPool) {
	useConnPool = newUseConnPool;
}

/**
 * Sets whether connections should be obtained from the persistent
 * connection pool.
 * 
 * The default for a new instance is the current global policy on pool usage (i.e.,
 * <code>getUseConnPoolPolicy()</code>).
 * 
 * @param newUseConnPoolPolicy <code>true</code> to obtain connections from the persistent
 *        connection pool, <code>false</code> otherwise.
 */
public static void setUseConnPoolPolicy(boolean newUseConnPoolPolicy) {
	useConnPoolPolicy = newUseConnPoolPolicy;
}

private static DataSourceCacheEntry addDataSourceToCache(String dsName, String drvr, String url, DataSource ds) 
throws Exception {
	// A name is required. Driver and url must be given together or both left null.
	if (dsName == null) {
		throw new JdbcConnectionFactoryException("Invalid argument: must supply non-null data source name.");
	}
	if (((drvr == null) && (url != null)) || ((drvr != null) && (url == null))) {
		throw new JdbcConnectionFactoryException("Invalid arguments: driver and url must both be either null or non-null.");
	}
	DataSourceCacheEntry cacheEntry = new DataSourceCacheEntry();
	cacheEntry.name = dsName;
	cacheEntry.driver = drvr;
	cacheEntry.url = url;
	cacheEntry.dataSource = ds;
	// Entries are only ever appended; nothing in this class removes one.
	getDataSourceCache().addElement(cacheEntry);
	return cacheEntry;
}

/**
 * With a name, this matches by name; otherwise it matches by driver and url. Only entries that
 * already hold a DataSource match. With a null name, a null drvr or url ends in a
 * NullPointerException wrapped in JdbcConnectionFactoryException.
 */
private static DataSourceCacheEntry findMatchingCachedDataSource(String dsName, String drvr, String url) throws Exception {
	DataSourceCacheEntry cacheEntry = null;
	Enumeration<DataSourceCacheEntry> enumeration = getDataSourceCache().elements();
	try {
		if (dsName != null) {
			while (enumeration.hasMoreElements()) {
				cacheEntry = enumeration.nextElement(); 
				if ((dsName.equals(cacheEntry.name)) && (cacheEntry.hasDataSource())) {
					return cacheEntry;
				}
			}
		} else {
			while (enumeration.hasMoreElements()) {
				cacheEntry = enumeration.nextElement(); 
				if ((drvr.equals(cacheEntry.driver))
				&& (url.equals(cacheEntry.url))
				&& (cacheEntry.hasDataSource())) {
					return cacheEntry;
				}
			}
		}
	}
	catch (Exception e) {
		throw new JdbcConnectionFactoryException(e);
	}
	return null;
}

/**
 * Obtain a non-pooled connection from the JDBC driver/url.
 * The caller is responsible for closing the non-pooled connection obtained.
 *
 * @param dsName the name of the data source to use.
 * @param driver the driver to use
 * @param url the url to use
 * @param userid the userid to use.
 * @param password the password.
 * @returns a Connection to the data source.
 *
 */
private Connection getNonPooledConnection(String dsName, String driver, String url, String userid, String password) throws Exception {
    String        theDriver        = null;
    String        theURL           = null;
    
    // If either value is missing, both are taken from the cached entry for dsName.
    if ((driver == null) || (url == null)) {
    	DataSourceCacheEntry cacheEntry = findMatchingCacheEntryWithDriverAndUrl(dsName);
    	if (cacheEntry == null) {
    		throw new JdbcConnectionFactoryException("Cannot determine driver and url values to use for non-pooled connection.");
    	} else {
    		theDriver = cacheEntry.driver;
    		theURL = cacheEntry.url;
    	}
    } else { // Driver and url values were supplied as parameters, use them.
    	theDriver = driver;
    	theURL = url;
    	// Update the cache so that future requests for a connection
    	// with this dataSourceName will not have to provide driver and url.
    	// Synchronized to make sure if hit simultaneously we add only one entry per dsName.
		synchronized (getClass()) {
			// A new entry is recorded only when the global policy is off and a name is given. With
			// a null name, nothing is cached.
			if ((!getUseConnPoolPolicy())
				&& (dsName != null)
				&& (findMatchingCacheEntryWithDriverAndUrl(dsName) == null)) {
				addDataSourceToCache(dsName, theDriver, theURL, null);
			}
		}
    }
    // Loads the driver class so it is available to DriverManager before connecting.
    Class.forName(theDriver);
    return DriverManager.getConnection(theURL, userid, password);
}

/**
 * Lookup the right DataSourceCacheEntry, looking up and caching the data source if it is not cached yet.
 */
private static DataSourceCacheEntry lookupDataSource(String dsName, String drvr, String url) 
throws Exception {
	// This first check runs without the lock. It is repeated inside the lock so two callers for
	// the same name do not both add an entry.
	DataSourceCacheEntry cacheEntry = findMatchingCachedDataSource(dsName, drvr, url);
	if (cacheEntry == null) {
		// We havent found a DataSource with the right parameters in the cache.
		// Synchronize to make sure we add only one entry per dsName.
		synchronized (JdbcConnectionFactory.class) {
			cacheEntry = findMatchingCachedDataSource(dsName, drvr, url);
			if (cacheEntry == null) {
		        Context context = new InitialContext();
				// The name is used directly as the JNDI lookup key.
				DataSource ds;
				try {
					ds = ((DataSource)context.lookup(dsName));
				} finally {
					context.close();
				}
				// An existing driver and url entry for this name receives the DataSource, instead
				// of a second entry being added for the same name.
				cacheEntry = findMatchingCacheEntryWithDriverAndUrl(dsName);
				if (cacheEntry == null) {
					cacheEntry = addDataSourceToCache(dsName, drvr, url, ds);
				} else {
					// only the datasource object is missing, add it to the current cache entry
					cacheEntry.dataSource = ds;
				}
			}
		}
	}
	return cacheEntry;
}

	/**
	 * Test harness for this class.
	 */
	public static void main(String[] args) {
	    try
	    {
	        // These values are the settings database.sqlserver2008.* of IL_Common.properties.
	        IPropertyManager props = PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager();
	        String driver = props.getValue("database.sqlserver2008.driver");
	        String url = props.getValue("database.sqlserver2008.url");
	        String user = props.getValue("database.sqlserver2008.user");
	        String password = props.getValue("database.sqlserver2008.password");
	        JdbcConnectionFactory connFactory = new JdbcConnectionFactory(false);

	        // Both calls go through the non-pooled path because pooling is off for this factory.
	        // With no data source name, nothing is cached.
	        Connection conn = connFactory.getConnection(driver, url, user, password);
	        conn.close();
	        
	        // Test non-pooled connection case.
	        conn = connFactory.getConnection(driver, url, user, password);
	        conn.close();
	    }
	    catch (Exception e)
	    {
	        System.out.println("Exception in JdbcConnectionFactory.main(): " + e);
	        e.printStackTrace(System.out);
	    }
	}

/**
 * Matches by name only those entries that hold both a driver and a url. dsName must be non-null.
 */
private static DataSourceCacheEntry findMatchingCacheEntryWithDriverAndUrl(String dsName) {
	DataSourceCacheEntry cacheEntry = null;
	Enumeration<DataSourceCacheEntry> enumeration = getDataSourceCache().elements();
	while (enumeration.hasMoreElements()) {
		cacheEntry = enumeration.nextElement(); 
		if ((dsName.equals(cacheEntry.name))
		&& (cacheEntry.hasDriverAndUrl())) {
			return cacheEntry;
		}
	}
	return null;
}
}
