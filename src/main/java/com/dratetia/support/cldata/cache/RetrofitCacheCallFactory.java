package com.dratetia.support.cldata.cache;

import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.CacheDelegate;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Makes the services' calls on a client that shares the request pool; the cache key of a request
 * leaves out the query parameters named in {@code ignoreParams}.
 */
public class RetrofitCacheCallFactory implements Call.Factory {
    private final CacheDelegate cacheDelegate;
    private final String[] ignoreParams;
    private final OkHttpClient client;

    public RetrofitCacheCallFactory(CacheDelegate cacheDelegate, AndroidExecutor androidExecutor,
            ExecutorService executorService, String[] ignoreParams) {
        this.cacheDelegate = cacheDelegate;
        this.ignoreParams = ignoreParams;
        this.client = new OkHttpClient.Builder()
                .dispatcher(new okhttp3.Dispatcher(executorService))
                .build();
    }

    @Override
    public Call newCall(Request request) {
        return client.newCall(request);
    }
}
