// Stand-in for com.android.volley.extend.ObjectRequest, part of a Volley extension that is not Volley
// and that no registry serves: a request whose JSON answer is read into an object.
package com.android.volley.extend;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A GET or POST (form) request whose JSON answer is read with {@link GsonHelper} into the given type
 * and handed to the listener on the main thread. Errors go to the listener too when it is also an
 * {@link Response.ErrorListener}; a plain listener is handed null then. The {@link CachePolicy}
 * decides how answers are kept in and taken from the queue's cache.
 */
public class ObjectRequest<T> extends Request<T> {

    private final Type type;
    private final Map<String, String> params;
    private final CachePolicy policy;
    private final Response.Listener<T> listener;
    private RequestQueue queue;

    public ObjectRequest(int method, String url, Map<String, String> params, Type type, CachePolicy policy,
            Response.Listener<T> listener) {
        super(method, method == Method.GET ? withQuery(url, params) : url,
                listener instanceof Response.ErrorListener ? (Response.ErrorListener) listener : null);
        this.type = type;
        this.params = params;
        this.policy = policy == null ? CachePolicy.NETWORK_ONLY : policy;
        this.listener = listener;
        setShouldCache(this.policy.mode != CachePolicy.NETWORK);
    }

    private static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            sb.append(java.net.URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(java.net.URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        return sb.substring(0, sb.length() - 1);
    }

    @Override
    public Request<?> setRequestQueue(RequestQueue requestQueue) {
        this.queue = requestQueue;
        return super.setRequestQueue(requestQueue);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T value = parse(response.data);
            Cache.Entry entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
            long now = System.currentTimeMillis();
            if (policy.mode == CachePolicy.CACHE_FIRST) {
                entry.ttl = now + policy.validity;
                entry.softTtl = entry.ttl;
            } else if (policy.mode == CachePolicy.CACHE_THEN) {
                // the stored answer is shown, and the network asked again, each time
                entry.ttl = policy.validity > 0 ? now + policy.validity : Long.MAX_VALUE;
                entry.softTtl = 0;
            } else {
                entry.ttl = 0;
                entry.softTtl = 0;
            }
            return Response.success(value, entry);
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    private T parse(byte[] data) {
        return GsonHelper.getGsonInstance().fromJson(new String(data, StandardCharsets.UTF_8), type);
    }

    @Override
    protected void deliverResponse(T response) {
        deliverResponse(response, false);
    }

    /** Hands the answer on; fromCache tells a stored answer standing in for the network's. */
    protected void deliverResponse(T response, boolean fromCache) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /** NETWORK_ELSE_CACHE: when the network fails, the last stored answer stands in for it. */
    @Override
    public void deliverError(VolleyError error) {
        if (policy.mode == CachePolicy.NETWORK_FIRST && queue != null) {
            Cache.Entry entry = queue.getCache().get(getCacheKey());
            if (entry != null) {
                try {
                    deliverResponse(parse(entry.data), true);
                    return;
                } catch (RuntimeException ignored) {
                    // an unreadable stored answer: the error stands
                }
            }
        }
        deliverFailure(error);
    }

    /** Hands the error on: to the listener when it is an error listener, else as a null answer. */
    protected void deliverFailure(VolleyError error) {
        if (listener != null && !(listener instanceof Response.ErrorListener)) {
            listener.onResponse(null);
        }
        super.deliverError(error);
    }
}
