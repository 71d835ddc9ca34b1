/*
 * Reads one composite key from the cache manager four times and prints each result, with a long
 * pause before the last read. printValue is also the shared printer used by the other test
 * programs in this package.
 */
package com.pridatec.icicilombard.caching.test;

import com.pridatec.icicilombard.caching.CacheManagerFactory;
import com.pridatec.icicilombard.caching.CacheValue;
import com.pridatec.icicilombard.caching.ICacheManager;
import com.pridatec.icicilombard.caching.MasterDataListCacheValue;

import java.util.Map;

public class Test {

    public static void main(String[] args) {
        ICacheManager manager = CacheManagerFactory.getCacheManagerFactory().getCacheManager();
        System.out.println("CHI|chioraproductcode.chioraproductname >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
        CacheValue value = (CacheValue) manager.get("CHI|chioraproductcode.chioraproductname");
        printValue(value);
        System.out.println("CHI|chioraproductcode.chioraproductname >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.");
        value = (CacheValue) manager.get("CHI|chioraproductcode.chioraproductname");
        printValue(value);
        System.out.println("second call");
        value = (CacheValue) manager.get("CHI|chioraproductcode.chioraproductname");
        printValue(value);
        try {
            // 720000 ms is 12 minutes, so the final read happens well after the first three.
            Thread.sleep(720000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println("third call");
        value = (CacheValue) manager.get("CHI|chioraproductcode.chioraproductname");
        printValue(value);

    }

    /**
     * Prints only MasterDataListCacheValue contents, one line per key/value pair; any other
     * CacheValue type, or null, prints nothing, since instanceof is false for null.
     */
    public static void printValue(CacheValue value) {

        if (value instanceof MasterDataListCacheValue) {
            Map<String, String> values = ((MasterDataListCacheValue) value).getKeyValuePair();
            // Iterates the keys and looks each one up again, in whatever order the map returned by
            // getKeyValuePair gives.
            for (String key : values.keySet()) {
                System.out.println("Key : " + key + "  Value  : " + values.get(key));
            }
        }

    }

}
