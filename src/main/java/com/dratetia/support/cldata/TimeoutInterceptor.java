package com.dratetia.support.cldata;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets one request of a service set its own time limit: a {@code timeout} header (seconds) sets the
 * connect, read and write limits of that call; the header is not sent.
 */
class TimeoutInterceptor implements Interceptor {
    static final String HEADER = "timeout";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String value = request.header(HEADER);
        if (TextUtils.isEmpty(value)) {
            return chain.proceed(request);
        }
        int seconds;
        try {
            seconds = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return chain.proceed(request.newBuilder().removeHeader(HEADER).build());
        }
        return chain.withConnectTimeout(seconds, TimeUnit.SECONDS)
                .withReadTimeout(seconds, TimeUnit.SECONDS)
                .withWriteTimeout(seconds, TimeUnit.SECONDS)
                .proceed(request.newBuilder().removeHeader(HEADER).build());
    }
}
