package cn.branonex.drivingtest.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.dratetia.support.network.ApiServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the Volley requests of {@link RequestManager} through the app's shared HTTP
 * client, so that they reach the same hosts (or the stand-in server) as its Retrofit services.
 */
final class OkHttpNetwork implements com.android.volley.Network {

    @Override
    public NetworkResponse performRequest(com.android.volley.Request<?> request) throws VolleyError {
        long start = System.currentTimeMillis();
        try {
            Request.Builder builder = new Request.Builder().url(request.getUrl())
                    .headers(Headers.of(request.getHeaders()));
            byte[] body = request.getBody();
            if (request.getMethod() == Method.POST || body != null) {
                builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()),
                        body == null ? new byte[0] : body));
            }
            try (Response response = ApiServiceFactory.client().newCall(builder.build()).execute()) {
                byte[] data = response.body() == null ? new byte[0] : response.body().bytes();
                Map<String, String> headers = new HashMap<>();
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                NetworkResponse answer = new NetworkResponse(response.code(), data, headers, false,
                        System.currentTimeMillis() - start);
                if (!response.isSuccessful()) {
                    throw new ServerError(answer);
                }
                return answer;
            }
        } catch (AuthFailureError e) {
            throw e;
        } catch (IOException e) {
            throw new NetworkError(e);
        }
    }
}
