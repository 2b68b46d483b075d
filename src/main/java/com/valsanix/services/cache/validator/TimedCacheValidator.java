/*
 * Accepts a cached record only during the 24 hours after its stored timestamp.
 */
package com.valsanix.services.cache.validator;

import com.valsanix.services.cache.StringCacheable;

public class TimedCacheValidator implements CacheValidator {
    private static final long MAX_AGE_JSON = 24 * 60 * 60 * 1000;

    @Override
    public boolean valid(StringCacheable cacheable) {
        // The comparison is strict, so at exactly timestamp + 86,400,000 ms the record counts as
        // expired.
        return System.currentTimeMillis() < cacheable.getTimestamp() + MAX_AGE_JSON;
    }

}
