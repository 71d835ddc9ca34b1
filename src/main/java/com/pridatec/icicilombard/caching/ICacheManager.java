package com.pridatec.icicilombard.caching;

/**
 * Gives the cached value for a key, building it on a miss.
 * 
 * @see CacheManagerFactory
 */
public interface ICacheManager {
	/**
	 * Returns the value cached under the key, built and cached first when it is missing or has
	 * expired.
	 * 
	 * @param key -
	 *            The key, of the form project|entity.property
	 * @return the CacheValue, null if none can be built for the key
	 */
	public Object get(String key);
}
