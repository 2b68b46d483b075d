/*
 * Decides whether a cached record read from disk may still be used.
 */
package com.valsanix.services.cache.validator;

import com.valsanix.services.cache.StringCacheable;

public interface CacheValidator {
    boolean valid(StringCacheable cacheable);
}
