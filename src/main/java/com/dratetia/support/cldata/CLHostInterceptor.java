package com.dratetia.support.cldata;

import com.dratetia.support.network.ApiServiceFactory;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request for a dynamic host ({@code host.key}, see {@link CLData#create}) to the host the
 * service named, then applies the stand-in server setting of {@link ApiServiceFactory#route}.
 */
class CLHostInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HostInfo hostInfo = Hosts.dynamicOriginalHostMap.get(url.host());
        if (hostInfo != null && hostInfo.srcHost != null && !hostInfo.srcHost.equals(url.host())) {
            url = url.newBuilder().host(hostInfo.srcHost).build();
        }
        url = ApiServiceFactory.route(url);
        if (url != request.url()) {
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
