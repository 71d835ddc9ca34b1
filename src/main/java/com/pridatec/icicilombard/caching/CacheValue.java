package com.pridatec.icicilombard.caching;

import java.io.Serializable;

/**
 * A value held by the cache manager under a key.
 */
public interface CacheValue extends Serializable {
}
