/*
 * Sets up one shared HTTP stack and hands out Retrofit service proxies for interfaces annotated
 * with @HOST. init must run first: it stores the application context and environment, builds the
 * cookie jar and a Retrofit builder with its OkHttp client, cache and interceptors, and starts
 * InitWorker on the dispatcher's executor. create then picks the base URL for the current
 * environment, records the host's signing settings in Hosts.dynamicOriginalHostMap for
 * CLSignInterceptor to read, and builds a proxy. rwLock and initWorker are package-visible so the
 * interceptor can rerun the worker and wait on the lock.
 */
package com.dratetia.support.cldata;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.cldata.authcookie.CLAuthCookieInterceptor;
import com.dratetia.support.cldata.authcookie.CLAuthCookieJar;
import com.dratetia.support.cldata.cache.AndroidExecutor;
import com.dratetia.support.cldata.cache.RetrofitCacheCallFactory;
import com.dratetia.support.cldata.cache.RetrofitCacheInterceptor;
import com.dratetia.support.clutils.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tecxy.libapie.BranonexProtocol;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.CacheDelegate;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class CLData {
    static final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    protected static Context appContext;
    static InitWorker initWorker;
    /**
     * In create, 0 selects release URLs, 1 pre URLs and 2 test URLs; any other value is treated as
     * release.
     */
    private static int env = 0;
    private static Retrofit.Builder retrofitBuilder;
    private static CLAuthCookieJar clAuthCookieJar;
    private static boolean init = false;
    private static CacheDelegate cacheDelegate;
    private static final Gson gson = new Gson();

    public static void init(Context context) {
        init(context, 0, null);
    }

    public static void init(Context context, int env,
                            List<Interceptor> appInterceptors) {
        init(context, env, appInterceptors, null);
    }

    public static void init(Context context, int env,
                            List<Interceptor> appInterceptors, List<Interceptor> networkInterceptors) {
        init(context, env, appInterceptors, networkInterceptors, null);
    }

    /**
     * Only the first call builds the cookie jar, Retrofit builder and InitWorker, so interceptor
     * lists and a gsonBuilder passed later have no effect; env and appContext are overwritten on
     * every call, so create uses the latest env while the worker keeps the first one.
     */
    public static void init(Context context, int env,
                            List<Interceptor> appInterceptors,
                            List<Interceptor> networkInterceptors,
                            GsonBuilder gsonBuilder) {
        BranonexProtocol.init(context);
        appContext = context.getApplicationContext();
        CLData.env = env;

        if (clAuthCookieJar == null) {
            clAuthCookieJar = new CLAuthCookieJar(appContext);
        }

        //OkHttp 异步请求
        Dispatcher dispatcher = new Dispatcher();
        //Retrofit构造
        if (retrofitBuilder == null) {
            retrofitBuilder = createRetrofitBuild(dispatcher, appInterceptors,
                    networkInterceptors, gsonBuilder, clAuthCookieJar);
        }

        if (initWorker == null) {
            initWorker = new InitWorker(
                    CLData.env,
                    clAuthCookieJar,
                    appInterceptors);
        }

        // The worker is submitted only on the first call, on the executor of the dispatcher the
        // Retrofit client was built with.
        if (!init) {
            init = true;
            dispatcher.executorService().execute(initWorker);
        }
    }


    /**
     * clear all cache
     */
    public static void deleteCache() {
        // Does nothing before init, since the cache delegate is created while building Retrofit.
        if (cacheDelegate != null) {
            cacheDelegate.clearAll();
        }
    }

    /**
     * 创建代理对象
     */
    public synchronized static <T> T create(Class<T> service) {
        // The method is synchronized because each call sets baseUrl on the one shared
        // Retrofit.Builder before building from it.
        if (appContext == null) {
            throw new IllegalStateException("没有调用init初始化");
        }

        final HOST host = service.getAnnotation(HOST.class);
        if (host == null) {
            throw new IllegalStateException(service.getName() + "需要定义@HOST");
        }

        // 处理多个环境
        String hostUrl = "";
        if (env == 1) {
            hostUrl = host.preUrl();
        } else if (env == 2) {
            hostUrl = host.testUrl();
        } else {
            hostUrl = host.releaseUrl();
        }
        // An empty URL for the chosen environment falls back to releaseUrl; if the result cannot
        // be parsed, parse returns null and the check below throws.
        if (TextUtils.isEmpty(hostUrl)) {
            hostUrl = host.releaseUrl();
        }

        HttpUrl httpUrl = HttpUrl.parse(hostUrl);

        if (httpUrl == null) {
            throw new IllegalStateException(service.getName() + "没有找到对应环境Host baseUrl");
        }

        HostInfo hostInfo = new HostInfo();
        hostInfo.dynamicHostKey = host.dynamicHostKey();
        hostInfo.needSystemParam = host.needSystemParam();
        hostInfo.signMethod = host.signMethod();
        hostInfo.srcHost = httpUrl.host();
        // A dynamicHostKey is appended as a further host label, e.g. host api.host with key v2
        // becomes api.host.v2, while srcHost keeps the undecorated host.
        if (StringUtils.isNotEmpty(hostInfo.dynamicHostKey)) {
            final String originalHost = httpUrl.host();
            httpUrl = httpUrl.newBuilder()
                    .host(originalHost + "." + hostInfo.dynamicHostKey)
                    .build();
        }

        // The map is keyed by the final host, which CLSignInterceptor looks up on every request; a
        // later create for the same host replaces the entry.
        Hosts.dynamicOriginalHostMap.put(httpUrl.host(), hostInfo);

        // Each call builds a new Retrofit from the shared builder, so all proxies share the same
        // OkHttp client, cache and interceptors.
        final T proxy = retrofitBuilder.baseUrl(httpUrl).build().create(service);

        return proxy;
    }

    /**
     * retrofit build
     */
    private static Retrofit.Builder createRetrofitBuild(Dispatcher dispatcher,
                                                    List<Interceptor> appInterceptors,
                                                    List<Interceptor> networkInterceptors,
                                                    GsonBuilder gsonBuilder,
                                                    CLAuthCookieJar clAuthCookieJar) {
        File cacheFile = new File(appContext.getCacheDir(), "retrofitcache");

        if (cacheDelegate == null) {
            // Created only once: a 50 MiB disk cache under the app cache directory.
            cacheDelegate = new CacheDelegate(cacheFile, 50 * 1024 * 1024);// 50mb
        }

        // OkHttp runs application interceptors in the order they are added: the cache interceptor
        // first, then the caller's interceptors, then signing, host, auth cookie and timeout, so
        // CLSignInterceptor handles each request before CLHostInterceptor does.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS).
                        addInterceptor(new RetrofitCacheInterceptor(cacheDelegate));

        if (appInterceptors != null) {
            for (int i = 0; i < appInterceptors.size(); i++) {
                Interceptor interceptor = appInterceptors.get(i);
                okHttpClientBuilder.addInterceptor(interceptor);
            }
        }

        okHttpClientBuilder.
                addInterceptor(new CLSignInterceptor(clAuthCookieJar)).
                addInterceptor(new CLHostInterceptor()).
                addInterceptor(new CLAuthCookieInterceptor(clAuthCookieJar)).
                addInterceptor(new TimeoutInterceptor());

        // Network interceptors run after all application interceptors have passed the request on.
        if (networkInterceptors != null && networkInterceptors.size() > 0) {
            for (int i = 0; i < networkInterceptors.size(); i++) {
                okHttpClientBuilder.addNetworkInterceptor(networkInterceptors.get(i));
            }
        }

        AndroidExecutor androidExecutor = new AndroidExecutor();

        final ExecutorService executorService = dispatcher.executorService();

        RetrofitCacheCallFactory callFactory = new RetrofitCacheCallFactory(
                cacheDelegate, androidExecutor, executorService, new String[]{"pos"});

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .callbackExecutor(androidExecutor)
                .callFactory(callFactory);


        // A caller's gsonBuilder is handed to GsonHelper before its Gson instance is read for the
        // converter below.
        if (gsonBuilder != null) {
            GsonHelper.create(gsonBuilder);
        }

        // Retrofit asks converter factories in the order added, so the String and JSONObject
        // converters get first pick and Gson handles the remaining types.
        retrofitBuilder.
                addConverterFactory(new ToStringConverterFactory()).
                addConverterFactory(new ToJSONObjectConverterFactory()).
                addConverterFactory(GsonConverterFactory.create(GsonHelper.getGsonInstance()));


        OkHttpClient okHttpClient = okHttpClientBuilder.build();
        retrofitBuilder.client(okHttpClient);

        return retrofitBuilder;
    }
}
