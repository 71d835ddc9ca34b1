/*
 * Adds two pairs to a MasterDataListCacheValue and prints one lookup in each direction: the value
 * for a key, then the key for a value.
 */
package com.pridatec.icicilombard.caching.test;

import com.pridatec.icicilombard.caching.MasterDataListCacheValue;

public class CacheValueTest {

    public static void main(String[] args) {
        MasterDataListCacheValue cv = new MasterDataListCacheValue();
        cv.add("key1", "value1");
        cv.add("key2", "value2");
        System.out.println(cv.getValue("key1"));
        System.out.println(cv.getKey("value1"));

    }

}
