// Stand-in for com.android.volley.extend.CachePolicy, part of a Volley extension that is not Volley
// and that no registry serves: how a request uses the response cache.
package com.android.volley.extend;

/**
 * How an {@link ObjectRequest} uses Volley's cache: network only; network, and the cached answer when
 * the network fails; the cached answer while it is fresh (its validity time), else the network; or
 * the cached answer first and then the network's.
 */
public final class CachePolicy {

    static final int NETWORK = 0;
    static final int NETWORK_FIRST = 1;
    static final int CACHE_FIRST = 2;
    static final int CACHE_THEN = 3;

    public static final CachePolicy NETWORK_ONLY = new CachePolicy(NETWORK, 0);
    public static final CachePolicy NETWORK_ELSE_CACHE = new CachePolicy(NETWORK_FIRST, 0);
    public static final CachePolicy CACHE_ELSE_NETWORK = new CachePolicy(CACHE_FIRST, 60 * 60 * 1000L);
    public static final CachePolicy CACHE_THEN_NETWORK = new CachePolicy(CACHE_THEN, 0);

    final int mode;
    /** How long a stored answer stands (0: for CACHE_THEN_NETWORK, always). */
    final long validity;

    private CachePolicy(int mode, long validity) {
        this.mode = mode;
        this.validity = validity;
    }

    /** The same policy with stored answers valid for the given milliseconds. */
    public CachePolicy withValidityTime(long millis) {
        return new CachePolicy(mode, millis);
    }
}
