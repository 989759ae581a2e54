package cn.branonex.baojia.api;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.baojia.model.BaseResponse;
import cn.branonex.baojia.model.CarDetailResponse;
import cn.branonex.baojia.model.ProductListResponse;
import cn.branonex.baojia.model.ReportRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.android.volley.extend.RequestParams;
import com.android.volley.extend.ResponseListener;
import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The loan screen's requests (Volley): loan products, a car's detail, the loan order and its
 * verification code. Answers come to the listener on the main thread; addresses go where
 * {@link ApiServiceFactory#route} points them.
 */
public final class ApiClient {
    private static final String HOST = ApiService.HOST;
    private static RequestQueue queue;

    private ApiClient() {
    }

    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack() {
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    HttpUrl parsed = HttpUrl.get(url);
                    return super.createConnection(parsed == null ? url : ApiServiceFactory.route(parsed).url());
                }
            });
        }
        return queue;
    }

    public static Request<ProductListResponse> getLoanProducts(Context context, String carId, String carPrice,
            String cityId, float downPaymentRatio, int months, int page, String type,
            ResponseListener<ProductListResponse> listener) {
        Map<String, String> query = new HashMap<>();
        query.put("carid", carId);
        query.put("carprice", carPrice);
        query.put("cityid", cityId);
        query.put("ratio", String.valueOf(downPaymentRatio));
        query.put("months", String.valueOf(months));
        query.put("page", String.valueOf(page));
        query.put("type", type);
        return add(context, new GsonRequest<>(Request.Method.GET, url("loan/products", query), null,
                ProductListResponse.class, listener));
    }

    public static Request<CarDetailResponse> getCarDetail(Context context, String carId, String cityId,
            ResponseListener<CarDetailResponse> listener) {
        Map<String, String> query = new HashMap<>();
        query.put("carid", carId);
        query.put("cityid", cityId);
        return add(context, new GsonRequest<>(Request.Method.GET, url("car/detail", query), null,
                CarDetailResponse.class, listener));
    }

    /** Tells the server the user is interested, at the address set online; nothing without one. */
    public static Request<BaseResponse> requestInteresting(Context context, RequestParams params, String url,
            ResponseListener<BaseResponse> listener) {
        if (TextUtils.isEmpty(url)) {
            // like a request that cannot be sent: the error comes back on the main thread
            new android.os.Handler(android.os.Looper.getMainLooper()).post(
                    () -> listener.onErrorResponse(new com.android.volley.VolleyError("no address")));
            return null;
        }
        return add(context, new GsonRequest<>(Request.Method.POST, url, params, BaseResponse.class, listener));
    }

    public static Request<BaseResponse> submitLoanOrder(Context context, RequestParams params,
            ResponseListener<BaseResponse> listener) {
        return add(context, new GsonRequest<>(Request.Method.POST, HOST + "loan/order", params, BaseResponse.class,
                listener));
    }

    /** Reports where the order came from; the answer is not needed. */
    public static void reportOrderRefParams(Context context, ReportRequest refParams) {
        RequestParams params = new RequestParams();
        params.put("refparams", new Gson().toJson(refParams));
        add(context, new GsonRequest<>(Request.Method.POST, HOST + "report/refer", params, BaseResponse.class,
                new ResponseListener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                    }
                }));
    }

    public static Request<BaseResponse> sendVerifyCode(Context context, String mobile,
            ResponseListener<BaseResponse> listener) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        return add(context, new GsonRequest<>(Request.Method.POST, HOST + "sms/send", params, BaseResponse.class,
                listener));
    }

    private static <T> Request<T> add(Context context, Request<T> request) {
        return queue(context).add(request);
    }

    private static String url(String path, Map<String, String> query) {
        HttpUrl.Builder builder = HttpUrl.get(HOST + path).newBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getValue() != null) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    /** A request whose JSON answer is read into the given class; form values go in the body of a POST. */
    private static final class GsonRequest<T> extends Request<T> {
        private final Map<String, String> params;
        private final Class<T> type;
        private final ResponseListener<T> listener;

        GsonRequest(int method, String url, Map<String, String> params, Class<T> type, ResponseListener<T> listener) {
            super(method, url, listener);
            this.params = params;
            this.type = type;
            this.listener = listener;
            setShouldCache(false);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return params;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                String json = new String(response.data, StandardCharsets.UTF_8);
                return Response.success(new Gson().fromJson(json, type), HttpHeaderParser.parseCacheHeaders(response));
            } catch (RuntimeException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            listener.onResponse(response);
        }
    }
}
