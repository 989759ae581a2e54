package com.dratetia.support.cldata.authcookie;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the stored auth cookies with each request and keeps those the answer sets. */
public class CLAuthCookieInterceptor implements Interceptor {
    private final CLAuthCookieJar cookieJar;

    public CLAuthCookieInterceptor(CLAuthCookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        List<Cookie> cookies = cookieJar.loadFor(request.url());
        if (!cookies.isEmpty()) {
            StringBuilder header = new StringBuilder();
            for (Cookie cookie : cookies) {
                if (header.length() > 0) {
                    header.append("; ");
                }
                header.append(cookie.name()).append('=').append(cookie.value());
            }
            request = request.newBuilder().header("Cookie", header.toString()).build();
        }
        Response response = chain.proceed(request);
        List<Cookie> received = Cookie.parseAll(request.url(), response.headers());
        if (!received.isEmpty()) {
            cookieJar.save(received);
        }
        return response;
    }
}
