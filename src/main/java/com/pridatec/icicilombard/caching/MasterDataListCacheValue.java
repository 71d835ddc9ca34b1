package com.pridatec.icicilombard.caching;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A master-data list: key/value pairs (e.g. cover code and cover name) in the order they were
 * added, with lookup in both directions.
 */
public class MasterDataListCacheValue implements CacheValue {

	private static final long serialVersionUID = 1L;

	private LinkedHashMap<String, String> keyValuePair = new LinkedHashMap<String, String>();

	/**
	 * Value to key, for the reverse lookup. The first key added with a value is kept.
	 */
	private HashMap<String, String> valueKeyPair = new HashMap<String, String>();

	public void add(String key, String value) {
		keyValuePair.put(key, value);
		if (!valueKeyPair.containsKey(value)) {
			valueKeyPair.put(value, key);
		}
	}

	/**
	 * Adds a pair for each row: column 1 is the key and column 2 the value.
	 */
	public void processResultSet(ResultSet rs) throws SQLException {
		while (rs.next()) {
			add(rs.getString(1), rs.getString(2));
		}
	}

	/**
	 * @return the value for the key, null if the key is not in the list
	 */
	public String getValue(String key) {
		return keyValuePair.get(key);
	}

	/**
	 * @return the key for the value, null if the value is not in the list
	 */
	public String getKey(String value) {
		return valueKeyPair.get(value);
	}

	/**
	 * The keys in list order, index for index with getValues().
	 */
	public String[] getKeys() {
		return keyValuePair.keySet().toArray(new String[keyValuePair.size()]);
	}

	/**
	 * The values in list order, index for index with getKeys().
	 */
	public String[] getValues() {
		return keyValuePair.values().toArray(new String[keyValuePair.size()]);
	}

	public Map<String, String> getKeyValuePair() {
		return keyValuePair;
	}
}
