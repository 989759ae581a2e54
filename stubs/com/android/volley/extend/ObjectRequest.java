// Stand-in for com.android.volley.extend.ObjectRequest, part of a Volley extension that is not Volley
// and that no registry serves: a request whose JSON answer is read into an object.
package com.android.volley.extend;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends form values (POST) or a plain query (GET) and reads the JSON answer into {@code type} with
 * the shared Gson. The listener gets the object, or null when no answer could be had. The
 * {@link CachePolicy} maps onto Volley's cache: an entry that has expired makes Volley ask the
 * network, one that only needs refreshing is delivered before the network's answer.
 */
public class ObjectRequest<T> extends Request<T> {
    private static final long KEEP_MS = 7L * 24 * 3600 * 1000;

    private final Class<T> type;
    private final Map<String, String> params;
    private final CachePolicy policy;
    private final Response.Listener<T> listener;

    public ObjectRequest(int method, String url, Map<String, String> params, Class<T> type,
            CachePolicy policy, Response.Listener<T> listener) {
        super(method, url, null);
        this.type = type;
        this.params = params;
        this.policy = policy;
        this.listener = listener;
        setShouldCache(method == Method.GET && policy != CachePolicy.NETWORK_ONLY);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T value = GsonHelper.getGsonInstance().fromJson(new String(response.data, StandardCharsets.UTF_8), type);
            return Response.success(value, shouldCache() ? entry(response) : null);
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    private Cache.Entry entry(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        entry.serverDate = now;
        entry.ttl = policy == CachePolicy.NETWORK_ELSE_CACHE ? now : now + KEEP_MS;
        entry.softTtl = policy == CachePolicy.CACHE_ELSE_NETWORK ? entry.ttl : now;
        return entry;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /** A failed network answer: the stored one under NETWORK_ELSE_CACHE, else null. */
    @Override
    public void deliverError(VolleyError error) {
        Cache.Entry stored = getCacheEntry();
        T value = null;
        if (policy == CachePolicy.NETWORK_ELSE_CACHE && stored != null) {
            Response<T> parsed = parseNetworkResponse(new NetworkResponse(stored.data));
            value = parsed.result;
        }
        listener.onResponse(value);
    }
}
