package com.pridatec.icicilombard.customproviders;

import com.blazesoft.template.engine.NdDefaultConstrainedListProvider;
import com.blazesoft.template.engine.NdProviderContext;
import com.blazesoft.template.engine.NdTemplateException;
import com.pridatec.icicilombard.caching.CacheManagerFactory;
import com.pridatec.icicilombard.caching.CacheValue;
import com.pridatec.icicilombard.caching.ICacheManager;

/**
 * <p>A custom constrained list provider that can retrieve the list of values
 * from the cache.<p/>
 * <p>Sub-class this for accessing individual ValueType specific values  by
 * a unique key.</p>
 */
public class CachedConstrainedListProvider
        extends NdDefaultConstrainedListProvider {
    /**
     * Pipe '|' separator for the tablename and fieldname pair for forming key.
     */
    public static final String KEY_PIPE_SEPARATOR = "|";

    /**
     * Calls the cache manager to get the CacheValue it is associated with.
     *
     * @param key key to retrieve the CacheValue from
     * @return the CacheValue object associated with the key, null if none found
     */
    public CacheValue getCacheValue(String key) throws NdTemplateException {
        // A null key is rejected before the cache manager is looked up.
        if (key == null)
            throw new NdTemplateException("Key is not passed in. Please provide the key.");

        ICacheManager manager = CacheManagerFactory.getCacheManagerFactory().getCacheManager();
        // A cached entry of any other type fails this cast with ClassCastException. A missing key
        // gives null.
        return (CacheValue) manager.get(key);
    }

    /** @see NdProvider */
    public String[] getAllowedInstantiationValues(NdProviderContext context)
            throws NdTemplateException {
        // Null means no list. Subclasses override this to look values up with getCacheValue.
        return null;  // sub-class this to add implementation to retrieve lists of values
    }
}
