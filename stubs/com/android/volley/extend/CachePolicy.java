// Stand-in for com.android.volley.extend.CachePolicy, part of a Volley extension that is not Volley
// and that no registry serves: how a request uses the answers stored for it.
package com.android.volley.extend;

/** Where a request's answer comes from; {@link ObjectRequest} maps each onto Volley's cache. */
public enum CachePolicy {
    /** Always the network; nothing is stored. */
    NETWORK_ONLY,
    /** The network; when it fails, the last stored answer. */
    NETWORK_ELSE_CACHE,
    /** A stored answer while there is one; else the network. */
    CACHE_ELSE_NETWORK,
    /** The stored answer at once, then the network's. */
    CACHE_THEN_NETWORK
}
