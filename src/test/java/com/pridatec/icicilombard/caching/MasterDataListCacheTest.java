/*
 * Tests the master-data cache and the select beans against the database reached through
 * ILCacheManager's value builder. setUp opens that builder's connection and deletes any row with
 * the test code; tearDown deletes the row again and then releases the connection. The update
 * helper runs parameterised SQL on the same connection. One test loads a row through the provider,
 * renames it in the database, and expects the same cached object with the old name. The other runs
 * select beans directly: default SQL, a prepared statement with a bound parameter, and a failing
 * statement that must leave the builder without a connection.
 */
package com.pridatec.icicilombard.caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.pridatec.icicilombard.customproviders.MasterDataListConstrainedListProvider;
import com.pridatec.icicilombard.dataAccess.AbstractSelectDataAccessBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The master-data cache as the cache providers use it: a miss loads the list from the database,
 * a hit answers from the cache without reading the database.
 */
public class MasterDataListCacheTest {
	// A key of its own (CACHETEST.properties), so no other test has cached it before.
	private static final String KEY = "CACHETEST|covercode.covername";
	/**
	 * This is the code of the only row the tests write, and both setUp and tearDown delete by it.
	 */
	private static final String CODE = "CACHETEST-1";

	private ILCacheValueBuilder database;

	@Before
	public void setUp() throws Exception {
		database = new ILCacheManager().createValueBuilder();
		database.initialize();
		// Deleting first means a row left behind by an aborted run cannot break the insert.
		update("delete from vGHcoverMaster where covercode = ?", CODE);
	}

	@After
	public void tearDown() throws Exception {
		update("delete from vGHcoverMaster where covercode = ?", CODE);
		// The connection is released only after the delete, because update runs its SQL on it.
		database.releaseConnection();
	}

	@Test
	public void missLoadsFromDatabaseAndHitDoesNot() throws Exception {
		update("insert into vGHcoverMaster (covername, covercode) values (?, ?)", "Cover one", CODE);
		// The key was not cached before, so this first lookup is a miss; the value maps the code
		// to the name and the name back to the code.
		MasterDataListCacheValue loaded = new MasterDataListConstrainedListProvider().getCacheValue(KEY);
		assertEquals("Cover one", loaded.getValue(CODE));
		assertEquals(CODE, loaded.getKey("Cover one"));

		// The database changes after the value was cached, which lets the next lookup tell a cache
		// hit from a reload.
		update("update vGHcoverMaster set covername = ? where covercode = ?", "Cover renamed", CODE);
		MasterDataListCacheValue cached = new MasterDataListConstrainedListProvider().getCacheValue(KEY);
		// A new provider instance returns the very same object, so the cached value is not tied to
		// one provider instance.
		assertSame(loaded, cached);
		// The old name is still there, which shows the second lookup never read the renamed row.
		assertEquals("Cover one", cached.getValue(CODE));
	}

	@Test
	public void dataAccessBeans() throws Exception {
		update("insert into vGHcoverMaster (covername, covercode) values (?, ?)", "Cover one", CODE);

		// a select bean that runs its default SQL on a statement of its own
		AbstractSelectDataAccessBean byDefault = new AbstractSelectDataAccessBean() {
			protected String getDefaultSQLString() {
				// The literal repeats CODE because the default SQL takes no parameters.
				return "select covername from vGHcoverMaster where covercode = 'CACHETEST-1'";
			}

			public void execute() throws SQLException {
				// setStatement is called before super.execute so the inherited execute has a
				// statement to run the default SQL on.
				setStatement(getNewStatement());
				super.execute();
			}
		};
		byDefault.setConnection(database.getConnection());
		byDefault.execute();
		ResultSet rows = byDefault.getResultSet();
		// The result of next is not checked; if no row came back, getString throws and the test
		// fails.
		rows.next();
		assertEquals("Cover one", rows.getString(1));
		// Only the result set is closed here; the connection belongs to database and is released
		// in tearDown.
		byDefault.closeResultSet();

		// a prepared statement bean that binds its parameter in setStatementParameters
		ILCacheValueBuilder byCode = new ILCacheValueBuilder(null, null, null, null) {
			protected void setStatementParameters() throws SQLException {
				((PreparedStatement) getStatement()).setString(1, CODE);
			}
		};
		byCode.setConnection(database.getConnection());
		byCode.setSQLString("select covercode, covername from vGHcoverMaster where covercode = ?");
		MasterDataListCacheValue value = new MasterDataListCacheValue();
		// After execute, this value holds the selected rows with covercode as key and covername as
		// value, as the assertion below reads it.
		byCode.setValue(value);
		byCode.execute();
		assertEquals("Cover one", value.getValue(CODE));
		byCode.closeResultSet();

		// a statement that fails still releases the connection
		ILCacheValueBuilder failing = new ILCacheManager().createValueBuilder();
		failing.setSQLString("select nosuchcolumn from vGHcoverMaster");
		failing.setValue(new MasterDataListCacheValue());
		try {
			failing.initializeExecuteAndRelease();
			// Reaching this line means the unknown column raised no error.
			fail();
		} catch (SQLException e) {
			// A null connection after the exception shows the release step also runs when the
			// statement fails.
			assertNull(failing.getConnection());
		}
	}

	private void update(String sql, String... values) throws Exception {
		Connection connection = database.getConnection();
		PreparedStatement statement = connection.prepareStatement(sql);
		// The values bind in order to the "?" placeholders, numbered from 1, all as strings.
		for (int i = 0; i < values.length; i++) {
			statement.setString(i + 1, values[i]);
		}
		statement.executeUpdate();
		statement.close();
	}
}
