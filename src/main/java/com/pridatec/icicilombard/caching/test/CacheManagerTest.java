/*
 * Asks an ILCacheManager six times for the same composite key and prints each returned value, so
 * repeated lookups of one entry can be observed.
 */
package com.pridatec.icicilombard.caching.test;

import com.pridatec.icicilombard.caching.CacheValue;
import com.pridatec.icicilombard.caching.ILCacheManager;

public class CacheManagerTest {

    public static void main(String[] args) {
        ILCacheManager m = new ILCacheManager();
        for(int i=0;i<=5;i++){
            CacheValue v = null;
            try {
                v = m.getValueForKey("CHI|chioracovercode.chioracovername");
                System.out.println("Printing Values");
                Test.printValue(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        
    }

}
