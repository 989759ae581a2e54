package com.dratetia.support.cldata.cache;

import java.io.IOException;

import okhttp3.CacheDelegate;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers a request from the services' disk cache when the network fails and the request allows a
 * cached answer ({@code Cache-Control} with {@code max-stale}); every other request goes out as it is.
 */
public class RetrofitCacheInterceptor implements Interceptor {
    private final CacheDelegate cacheDelegate;

    public RetrofitCacheInterceptor(CacheDelegate cacheDelegate) {
        this.cacheDelegate = cacheDelegate;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Response response = chain.proceed(request);
            if (response.isSuccessful() && "GET".equals(request.method())) {
                try {
                    cacheDelegate.put(response);
                } catch (IOException e) {
                    // a cache that cannot be written leaves this answer unkept
                }
            }
            return response;
        } catch (IOException e) {
            if (request.cacheControl().maxStaleSeconds() > 0) {
                Response cached = cacheDelegate.get(request);
                if (cached != null) {
                    return cached;
                }
            }
            throw e;
        }
    }
}
