package com.pridatec.icicilombard.caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pridatec.icicilombard.customproviders.MasterDataListConstrainedListProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;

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
	private static final String CODE = "CACHETEST-1";

	private ILCacheValueBuilder database;

	@Before
	public void setUp() throws Exception {
		database = new ILCacheManager().createValueBuilder();
		database.initialize();
		update("delete from vGHcoverMaster where covercode = ?", CODE);
	}

	@After
	public void tearDown() throws Exception {
		update("delete from vGHcoverMaster where covercode = ?", CODE);
		database.releaseConnection();
	}

	@Test
	public void missLoadsFromDatabaseAndHitDoesNot() throws Exception {
		update("insert into vGHcoverMaster (covername, covercode) values (?, ?)", "Cover one", CODE);
		MasterDataListCacheValue loaded = new MasterDataListConstrainedListProvider().getCacheValue(KEY);
		assertEquals("Cover one", loaded.getValue(CODE));
		assertEquals(CODE, loaded.getKey("Cover one"));

		update("update vGHcoverMaster set covername = ? where covercode = ?", "Cover renamed", CODE);
		MasterDataListCacheValue cached = new MasterDataListConstrainedListProvider().getCacheValue(KEY);
		assertSame(loaded, cached);
		assertEquals("Cover one", cached.getValue(CODE));
	}

	private void update(String sql, String... values) throws Exception {
		Connection connection = database.getConnection();
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setString(i + 1, values[i]);
		}
		statement.executeUpdate();
		statement.close();
	}
}
