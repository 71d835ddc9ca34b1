package com.pridatec.icicilombard.caching;

/**
 * Factory of the cache manager. It instantiates the <code>ILCacheManager</code> lazily, once per
 * factory, and there is one factory.
 */
public class CacheManagerFactory {
	// Factory instance
	private static CacheManagerFactory factory = new CacheManagerFactory();

	// Created when getCacheManager is first called.
	private volatile ICacheManager manager = null;

	/**
	 * Returns the factory instance
	 */
	public static CacheManagerFactory getCacheManagerFactory() {
		return factory;
	}

	/**
	 * Get the cache manager, creating it on first use.
	 */
	public ICacheManager getCacheManager() {
		if (manager == null) {
			synchronized (this) {
				if (manager == null) {
					manager = new ILCacheManager();
				}
			}
		}
		return manager;
	}
}
