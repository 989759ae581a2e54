package com.dratetia.support.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import cn.branonex.drivingtest.api.ApiClient;

/**
 * Builds Retrofit services. A service method names its endpoint with an absolute URL
 * ({@code @GET("https://host/path")}) or a path relative to {@link #DEFAULT_BASE_URL}. When the system
 * property {@code cn.branonex.api.stub} holds a base URL, every request for {@code https://host/a/b}
 * is sent to {@code {stub}/host/a/b} instead; without it the code's own hosts stand.
 */
public final class ApiServiceFactory {
    /** The setting that points every API host at the stand-in server. */
    public static final String STUB_PROPERTY = "cn.branonex.api.stub";

    static final String DEFAULT_BASE_URL = "https://api.example/";

    /** Where enqueued calls answer, as Retrofit does on a device: on the main thread. */
    public static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private static volatile OkHttpClient client;
    private static volatile Retrofit retrofit;

    private ApiServiceFactory() {
    }

    /** Returns the service proxy, one per service interface. */
    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> service) {
        Object proxy = services.get(service);
        if (proxy == null) {
            ApiConfig config = service.getAnnotation(ApiConfig.class);
            int environment = ApiClient.environment;
            proxy = (config == null ? retrofit() : retrofit(environment == 2 ? config.testUrl()
                    : environment == 1 ? config.preUrl() : config.releaseUrl())).create(service);
            services.put(service, proxy);
        }
        return (T) proxy;
    }

    /** The client shared by the services; it applies the stand-in server setting. */
    public static OkHttpClient client() {
        if (client == null) {
            synchronized (ApiServiceFactory.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .addInterceptor(chain -> {
                                Request request = chain.request();
                                HttpUrl routed = route(request.url());
                                if (routed != request.url()) {
                                    request = request.newBuilder().url(routed).build();
                                }
                                return chain.proceed(request);
                            })
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * Maps {@code https://host/a/b?q} to {@code {stub}/host/a/b?q} when the stub setting is present;
     * returns the URL itself otherwise (or when it already points at the stand-in server).
     */
    public static HttpUrl route(HttpUrl url) {
        String stub = System.getProperty(STUB_PROPERTY);
        if (TextUtils.isEmpty(stub)) {
            return url;
        }
        HttpUrl base = HttpUrl.parse(stub);
        if (base == null || (base.host().equals(url.host()) && base.port() == url.port())) {
            return url;
        }
        HttpUrl.Builder builder = base.newBuilder().addPathSegment(url.host());
        for (String segment : url.pathSegments()) {
            if (!segment.isEmpty()) {
                builder.addPathSegment(segment);
            }
        }
        builder.encodedQuery(url.encodedQuery());
        return builder.build();
    }

    /** A Retrofit for the host an {@link ApiConfig} names for the app's environment. */
    private static Retrofit retrofit(String baseUrl) {
        return retrofit().newBuilder().baseUrl(baseUrl).build();
    }

    private static Retrofit retrofit() {
        if (retrofit == null) {
            synchronized (ApiServiceFactory.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(DEFAULT_BASE_URL)
                            .client(client())
                            .callbackExecutor(MAIN_THREAD)
                            .addConverterFactory(new StringConverterFactory())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * Lets services send and receive plain text ({@code Call<String>}, {@code @Body String}) and
     * receive JSON as it is ({@code Call<JSONObject>}).
     */
    private static final class StringConverterFactory extends Converter.Factory {
        private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                Retrofit retrofit) {
            if (type == String.class) {
                return (Converter<ResponseBody, String>) ResponseBody::string;
            }
            if (type == JSONObject.class) {
                return (Converter<ResponseBody, JSONObject>) body -> {
                    try {
                        return new JSONObject(body.string());
                    } catch (JSONException e) {
                        throw new java.io.IOException(e);
                    }
                };
            }
            return null;
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                Annotation[] methodAnnotations, Retrofit retrofit) {
            if (type == String.class) {
                return (Converter<String, RequestBody>) value -> RequestBody.create(TEXT, value);
            }
            return null;
        }
    }
}
