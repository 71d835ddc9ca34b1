package com.pridatec.icicilombard.caching;

import com.pridatec.icicilombard.dataAccess.AbstractPreparedStatementDataAccessBean;

import java.sql.SQLException;

/**
 * Runs the SQL string of a master-data list and fills a MasterDataListCacheValue with its rows
 * (column 1 the key, column 2 the value). Connects through the JDBC driver and url, not a pool.
 */
public class ILCacheValueBuilder extends AbstractPreparedStatementDataAccessBean {

	private MasterDataListCacheValue value;

	public ILCacheValueBuilder(String driver, String url, String userID, String password) {
		setDriver(driver);
		setURL(url);
		setUserID(userID);
		setPassword(password);
		// There is no data source name to look up, so the connection comes from driver and url.
		setUseConnPool(false);
	}

	/**
	 * Sets the value to fill when the statement runs.
	 */
	public void setValue(MasterDataListCacheValue value) {
		this.value = value;
	}

	/**
	 * Runs the statement and reads its rows into the value, before releaseConnection closes the
	 * result set.
	 */
	public void execute() throws SQLException {
		super.execute();
		value.processResultSet(getResultSet());
	}
}
