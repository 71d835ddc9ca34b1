package com.pridatec.icicilombard.caching.test;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.constructs.blocking.CacheEntryFactory;
import net.sf.ehcache.constructs.blocking.SelfPopulatingCache;

/**
 * Cache Manager test2
 *
 */
public class CacheTest {

    public static void main(String[] args) {
        // A cache named "customCache" must be configured, or getCache returns null and the
        // decorator below cannot wrap it.
        CacheManager manager = CacheManager.getInstance();

        // Get a pointer to the cache we are interested in.
        Cache cache = manager.getCache("customCache");

        // Create the entry factory that will be called whenever an item needs
        // creation.
        final CacheEntryFactory entryFactory = new CacheEntryFactory() {
            public Object createEntry(Object key) throws Exception {
                System.out.println("*** Create entry is being called ***");
                // Only "players" gets a value. Any other key gets a null entry.
                if ("players".equals(key))
                    return "value";
                return null;
            }
        };

        // Create a self populating cache from the plain one called customCache.
        SelfPopulatingCache selfPopulatingCache = new SelfPopulatingCache(cache, entryFactory);

        // Replace the non-populating customCache with the self populating one.
        manager.replaceCacheWithDecoratedCache(cache, selfPopulatingCache);

        // Make a call to populate an entry.
        System.out.println("Before first call");
        // The first get misses, so the factory runs and prints its message. The second get below
        // should be answered from the cache without that message.
        Element element = selfPopulatingCache.get("players");

        // Print out result
        String players = (String) element.getObjectValue();
        System.out.println("Players " + players);

        // Make a call to get the same entry again

        System.out.println("Before second call");
        element = selfPopulatingCache.get("players");
        players = (String) element.getObjectValue();
         System.out.println("Players " + players);

        try {
            // Waits 70 seconds so that the third get runs after the entry has expired under a
            // shorter expiry, and the factory is called again.
            Thread.sleep(70 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println("Before third call - after expired");
        element = selfPopulatingCache.get("players");
        players = (String) element.getObjectValue();
        System.out.println("Players " + players);
        // A put stores the element directly and does not call the entry factory.
        selfPopulatingCache.put(new Element("coach", "Robin Hood"));

    }
}
