package com.pridatec.icicilombard.caching;

import com.pridatec.icicilombard.config.IMultiFilePropertyManager;
import com.pridatec.icicilombard.config.IPropertyManager;
import com.pridatec.icicilombard.config.PropertyManagerFactory;
import com.pridatec.icicilombard.logging.CustomLogger;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.constructs.blocking.CacheEntryFactory;
import net.sf.ehcache.constructs.blocking.SelfPopulatingCache;

import org.apache.log4j.Logger;

/**
 * The cache manager over ehcache: the cache named "masterDataListCache" (ehcache.xml) is
 * self-populating, so a key that is missing or has expired is built by getValueForKey.
 * <P>
 * A key project|entity.property names the SQL of its list: the key entity.property in the
 * properties file /project.properties on the classpath, e.g. "CHI|chioracovercode.chioracovername"
 * is the key chioracovercode.chioracovername of /CHI.properties. The SQL runs on the database of
 * the IL_Common.properties keys database.sqlserver2008.driver, url, user and password.
 */
public class ILCacheManager implements ICacheManager, CacheEntryFactory {
	private static Logger logger = CustomLogger.getLogInstance();

	static final String CACHE_NAME = "masterDataListCache";
	private static final String KEY_PIPE_SEPARATOR = "|";

	private final static String DATABASE_PROPERTY_KEY_PREFIX = "database.";
	private final static String DBTYPE = "sqlserver2008";

	/** The self-populating cache, created on first use. */
	private Ehcache cache;

	public ILCacheManager() {
	}

	/** @see com.pridatec.icicilombard.caching.ICacheManager#get(java.lang.String) */
	public Object get(String key) {
		try {
			Element element = getCache().get(key);
			return element == null ? null : element.getObjectValue();
		} catch (CacheException e) {
			// A value that could not be built is not cached, so the next call tries again.
			logger.error("Unable to get the cache value for the key " + key, e);
			return null;
		}
	}

	/**
	 * Called by the self-populating cache on a miss.
	 */
	public Object createEntry(Object key) throws Exception {
		return getValueForKey((String) key);
	}

	/**
	 * Builds the value for the key from the database, without the cache.
	 */
	public CacheValue getValueForKey(String key) throws Exception {
		int pipe = key.indexOf(KEY_PIPE_SEPARATOR);
		if (pipe < 0) {
			throw new IllegalArgumentException("The cache key '" + key + "' is not of the form project|entity.property");
		}
		IMultiFilePropertyManager propManager = (IMultiFilePropertyManager) PropertyManagerFactory
				.getPropertyManagerFactory().getPropertyManager();
		String sql = propManager.getValue(key.substring(0, pipe), key.substring(pipe + 1));

		MasterDataListCacheValue value = new MasterDataListCacheValue();
		ILCacheValueBuilder builder = createValueBuilder();
		builder.setSQLString(sql);
		builder.setValue(value);
		builder.initialize();
		try {
			builder.execute();
		} finally {
			builder.releaseConnection();
		}
		logger.debug("Loaded " + value.getKeys().length + " entries for the cache key " + key);
		return value;
	}

	/**
	 * A builder on the database of the database.sqlserver2008.* settings.
	 */
	ILCacheValueBuilder createValueBuilder() {
		IPropertyManager propManager = PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager();
		String prefix = DATABASE_PROPERTY_KEY_PREFIX + DBTYPE + ".";
		return new ILCacheValueBuilder(propManager.getValue(prefix + "driver"), propManager.getValue(prefix + "url"),
				propManager.getValue(prefix + "user"), propManager.getValue(prefix + "password"));
	}

	private synchronized Ehcache getCache() {
		if (cache == null) {
			cache = new SelfPopulatingCache(CacheManager.create().getEhcache(CACHE_NAME), this);
		}
		return cache;
	}
}
