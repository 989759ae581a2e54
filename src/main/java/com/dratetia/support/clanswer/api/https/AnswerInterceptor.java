/*
 * Copies the app's system parameters onto every outgoing request, both as query parameters and as
 * headers. AnswerMessageManager installs it on its WebSocket client, so the handshake carries
 * them. With no app callback or a null map, the request passes through unchanged.
 */
package com.dratetia.support.clanswer.api.https;

import com.dratetia.support.clanswer.CLAnswerManager;
import com.dratetia.support.clutils.utils.StringUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AnswerInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Request.Builder builder = oldRequest.newBuilder();
        HttpUrl.Builder advanceBuilder = oldRequest.url().newBuilder();
        Map<String, String> headerMap = null;
        if (CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
            headerMap = CLAnswerManager.getIns().getCLAnswerCallBack().getSystemParam();
        }
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                // Added as already encoded, so keys and values must arrive percent-encoded; pairs
                // that are invalid as header text still go into the query.
                advanceBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        builder.url(advanceBuilder.build());
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                // A pair that is not valid header text is skipped, and any exception from
                // addHeader is caught so one bad pair does not abort the request.
                if (StringUtils.isInvalidHeaderText(entry.getKey()) || StringUtils.isInvalidHeaderText(entry.getValue())) {
                    continue;
                }
                try {
                    builder.addHeader(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
