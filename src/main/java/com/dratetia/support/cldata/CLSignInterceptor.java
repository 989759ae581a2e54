/*
 * Adds system parameters and a signature to requests whose host was registered by CLData.create,
 * or that carry needSystemParam or signMethod headers. Before that it reruns InitWorker when the
 * cookie jar has no valid cookie and waits out any write-lock holder on CLData.rwLock. Device and
 * app values are read once at construction from CLData.appContext, so the interceptor must be
 * built after CLData.init sets it. intercept picks the flags, rebuilds the URL and any form body,
 * then signs through genericGetSign or genericPostSign, which hash with MD5 and pass the hash to
 * nativeSign.
 */
package com.dratetia.support.cldata;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

import com.dratetia.support.cldata.authcookie.CLAuthCookieJar;
import com.dratetia.support.clutils.utils.AndroidUtils;
import com.dratetia.support.clutils.utils.CryptoUtils;
import com.dratetia.support.clutils.utils.DeviceUuidFactory;
import com.dratetia.support.clutils.utils.L;
import com.dratetia.support.clutils.utils.StringUtils;
import com.tecxy.libapie.BranonexProtocol;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

class CLSignInterceptor implements Interceptor {

    private static final String OS = "Android";
    private static final String CWZ_APP_ID = "1";
    private CLAuthCookieJar cookieJar;

    protected CLSignInterceptor(CLAuthCookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }


    /**
     * These values are evaluated once per interceptor instance; the androidId lookup throws if
     * CLData.appContext is still null.
     */
    private final String appVersion = AndroidUtils.getAppVersionName(CLData.appContext);
    private final String openUDID = DeviceUuidFactory.getIns(CLData.appContext).getDeviceUuid().toString();
    private final String appChannel = AndroidUtils.getUmengChannel(CLData.appContext);
    private final String app = Utils.getApp(CLData.appContext);
    private final String systemVersion = Build.VERSION.RELEASE;
    private final String model = Build.MODEL;
    private final String brand = Build.BRAND;
    @SuppressLint("HardwareIds")
    private final String androidId = Settings.Secure.getString(CLData.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

    @Override
    public Response intercept(Chain chain) throws IOException {
        // initWorker.run() executes here on the calling request thread, not on the dispatcher
        // executor.
        if (!cookieJar.hasValidityCookie()) {
            if (CLData.initWorker != null) {
                CLData.initWorker.run();
            }
            // Locking and at once unlocking the read lock blocks only while another thread holds
            // the write lock, so the request waits for that writer to finish.
            try {
                CLData.rwLock.readLock().lock();
            } finally {
                CLData.rwLock.readLock().unlock();
            }
        }

        boolean needSystemParam = false;
        int signMethod = -1;
        boolean appId = false;

        Request request = chain.request();

        final String host = request.url().host();
        final HostInfo hostInfo = Hosts.dynamicOriginalHostMap.get(host);
        // Registered hosts use their @HOST settings; other hosts rely on request headers, where a
        // needSystemParam value of "1" turns parameters on and an absent or unparseable signMethod
        // leaves -1.
        if (hostInfo != null) {
            // dynamic host
            needSystemParam = hostInfo.needSystemParam;
            signMethod = hostInfo.signMethod;
        } else {
            // host direct show
            needSystemParam = "1".equals(request.header("needSystemParam"));
            try {
                String methodStr = request.header("signMethod");
                if (methodStr == null) {
                    methodStr = "-1";
                }
                signMethod = Integer.valueOf(methodStr);
            } catch (Exception e) {
                L.e(e);
            }
        }

        // With neither feature requested the request passes through untouched; a signMethod of 0
        // or another non-positive value still goes on and is rebuilt, but is not signed.
        if (needSystemParam == false && signMethod == -1) {
            return chain.proceed(request);
        }

        // generate GET request builder
        HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
        // Method 2 adds appid to the URL before the query is read for signing, so appid is part of
        // the signed string.
        appId = signMethod == 2;

        if (appId) {
            httpUrlBuilder.addQueryParameter("appid", CWZ_APP_ID);
        }

        // generate system param
        FormBody.Builder formBodyBuilder = null;
        // imei is read on every request, unlike the device fields cached at construction.
        String imei = AndroidUtils.getImei(CLData.appContext);
        HttpUrl httpUrl;
        FormBody formBody = null;

        // System parameters go into the query string, and a POST whose body is a FormBody also
        // gets them appended after its own fields; other POST bodies stay as they are.
        if (needSystemParam) {
            if (StringUtils.isNotEmpty(imei)) {
                httpUrlBuilder.addQueryParameter("cUDID", imei);
            }
            httpUrlBuilder.addQueryParameter("appVersion", appVersion)
                    .addQueryParameter("openUDID", openUDID)
                    .addQueryParameter("appChannel", appChannel)
                    .addQueryParameter("os", OS)
                    .addQueryParameter("app", app)
                    .addQueryParameter("systemVersion", systemVersion)
                    .addQueryParameter("deviceBrand", brand)
                    .addQueryParameter("model", model)
                    .addQueryParameter("androidId", androidId);

            httpUrl = httpUrlBuilder.build();

            if ("POST".equals(request.method())) {
                RequestBody requestBody = request.body();
                if (requestBody instanceof FormBody) {
                    FormBody oldFormBody = (FormBody) requestBody;
                    formBodyBuilder = new FormBody.Builder();

                    for (int i = 0; i < oldFormBody.size(); i++) {
                        final String name = oldFormBody.name(i);
                        final String value = oldFormBody.value(i);
                        formBodyBuilder.add(name, value);
                    }
                }
            }
            // In the form body each parameter is added only when non-empty, whereas the query adds
            // every one except cUDID regardless.
            if (formBodyBuilder != null) {
                if (StringUtils.isNotEmpty(imei)) {
                    formBodyBuilder.add("cUDID", imei);
                }
            }

            if (formBodyBuilder != null) {
                if (StringUtils.isNotEmpty(appVersion)) {
                    formBodyBuilder.add("appVersion", appVersion);
                }
            }
            if (formBodyBuilder != null) {
                if (StringUtils.isNotEmpty(openUDID)) {
                    formBodyBuilder.add("openUDID", openUDID);
                }
            }
            if (formBodyBuilder != null) {
                if (StringUtils.isNotEmpty(appChannel)) {
                    formBodyBuilder.add("appChannel", appChannel);
                }
            }
            if (formBodyBuilder != null) {
                if (StringUtils.isNotEmpty(OS)) {
                    formBodyBuilder.add("os", OS);
                }
            }
            if (formBodyBuilder != null) {
                if (StringUtils.isNotEmpty(app)) {
                    formBodyBuilder.add("app", app);
                }
            }
            if (formBodyBuilder != null) {
                if (StringUtils.isNotEmpty(systemVersion)) {
                    formBodyBuilder.add("systemVersion", systemVersion);
                }
            }
            if (formBodyBuilder != null) {
                if (StringUtils.isNotEmpty(brand)) {
                    formBodyBuilder.add("deviceBrand", brand);
                }
            }
            if (formBodyBuilder != null) {
                if (StringUtils.isNotEmpty(model)) {
                    formBodyBuilder.add("model", model);
                }
            }
            if (formBodyBuilder != null) {
                if (StringUtils.isNotEmpty(androidId)) {
                    formBodyBuilder.add("androidId", androidId);
                }
            }
            if (formBodyBuilder != null) {
                formBody = formBodyBuilder.build();
            }
        } else {
            httpUrl = httpUrlBuilder.build();
        }

        String sign = null;
        // Only positive methods are signed, and the sign covers the query with system parameters
        // and appid already added.
        if (signMethod > 0) {
            String encodeQueryStr = httpUrl.encodedQuery();
            if (appId) {
                // For method 2 the path is prefixed with /violation2 and the whole path-plus-query
                // string is signed directly, without the MD5 step.
                final String value = "/violation2" + request.url().encodedPath() + "?" + encodeQueryStr;
                sign = BranonexProtocol.generateQueryViolationsSign(CLData.appContext, value);
            } else {
                if ("POST".equals(request.method())) {
                    // The signed body is the rebuilt form body when there is one, otherwise the
                    // original body, so the sign matches what is sent.
                    Buffer buffer = new Buffer();
                    if (formBody != null) {
                        formBody.writeTo(buffer);
                    } else {
                        request.body().writeTo(buffer);
                    }

                    sign = genericPostSign(signMethod, encodeQueryStr, buffer);
                } else {
                    sign = genericGetSign(signMethod, encodeQueryStr);
                }
            }

            // An empty sign leaves the URL without a sign parameter; the sign is added to the same
            // builder, so the URL keeps the system parameters and appid.
            if (StringUtils.isNotEmpty(sign)) {
                httpUrl = httpUrlBuilder.addQueryParameter("sign", sign).build();
            }
        }

        Request.Builder builder = request.newBuilder();
        builder.url(httpUrl);

        // Only a rebuilt form body replaces the original; otherwise newBuilder keeps the original
        // body and method.
        if (formBody != null) {
            builder.post(formBody);
        }

        return chain.proceed(builder.build());
    }

    /**
     * <pre>
     * generate sign for post request
     * 1 get sign of the query string
     * 2 md5 ( post body )
     * 3 native sign ( step 2 )
     * 4 md5 ( step 1 + step 3 )
     * </pre>
     */
    private String genericPostSign(final int signMethod,
                                   final String encodeQueryStr,
                                   final Buffer postBuffer) {
        // Any exception gives an empty sign, and the buffer is closed in every case; the result is
        // the MD5 of the query sign joined with the native sign of the body's MD5.
        String sign = null;
        try {
            final String hash1 = genericGetSign(signMethod, encodeQueryStr);
            final String hash2 = CryptoUtils.HASH.md5(postBuffer.readByteArray());
            final String hash3 = nativeSign(signMethod, hash2);
            sign = CryptoUtils.HASH.md5(hash1 + hash3);
        } catch (Exception e) {
            sign = "";
        } finally {
            postBuffer.close();
        }

        return sign;
    }

    private String genericGetSign(final int signMethod,
                                  final String encodeQueryStr) {
        String encodeQueryStrTmp;
        // The hashed string is the query plus a trailing &, a lone & when there is no query, or
        // the bare query for method 5; e.g. a=1&b=2 is hashed as a=1&b=2& under method 1.
        if (encodeQueryStr == null) {
            // step 1
            encodeQueryStrTmp = PARAMETER_SEPARATOR;
        } else {
            if (signMethod == 5) {
                encodeQueryStrTmp = encodeQueryStr;
            } else {
                encodeQueryStrTmp = encodeQueryStr + PARAMETER_SEPARATOR;
            }
        }

        // step 2
        String sign;
        try {
            String hashContent = CryptoUtils.HASH.md5(encodeQueryStrTmp);
            // step 3
            sign = nativeSign(signMethod, hashContent);
        } catch (Exception e) {
            // An exception from hashing or native signing gives an empty sign, which intercept
            // then leaves out of the URL.
            sign = "";
        }

        return sign;
    }

    /**
     * native签名
     * 6种签名方式，其余不签名
     */
    private String nativeSign(final int signMethod, final String hashContent) {
        String sign;
        // Methods 3 and 5 use the same native call and differ only in how genericGetSign builds
        // its input; values outside 1 to 6 give an empty sign.
        if (signMethod == 1) {
            //  签名
            sign = BranonexProtocol.generateDratetiaSign(CLData.appContext, hashContent);
        } else if (signMethod == 2) {
            // 违章签名
            sign = BranonexProtocol.generateQueryViolationsSign(CLData.appContext, hashContent);
        } else if (signMethod == 3) {
            // 通用签名
            sign = BranonexProtocol.generateCommonSign(CLData.appContext, hashContent);
        } else if (signMethod == 4) {
            // token签名
            sign = BranonexProtocol.generateTokenSign(CLData.appContext, hashContent);
        } else if (signMethod == 5) {
            // v2签名
            sign = BranonexProtocol.generateCommonSign(CLData.appContext, hashContent);
        } else if (signMethod == 6) {
            // 驾考签名
            sign = BranonexProtocol.generateDrivingTestSign(CLData.appContext, hashContent);
        } else {
            // 不签名
            sign = "";
        }

        return sign;
    }

    private static final String PARAMETER_SEPARATOR = "&";
}
