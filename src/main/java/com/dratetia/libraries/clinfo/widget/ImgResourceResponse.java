/*
 * Serves images to a WebView through NetworkInputStream, an InputStream that makes a blocking
 * OkHttp GET in its constructor. The GET uses one shared client, built lazily with 10-second
 * timeouts and a 10 MB disk cache under the app cache directory. A successful response's body
 * stream becomes the delegate that every read goes to. Otherwise hasStream is false, and callers
 * must check it before reading. skip, available, mark, reset and markSupported fall back to the
 * InputStream base behaviour when there is no delegate, and close releases both the response and
 * its stream.
 */
package com.dratetia.libraries.clinfo.widget;

import android.content.Context;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.dratetia.support.clutils.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片的网络请求代理
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ImgResourceResponse extends WebResourceResponse {

    public ImgResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    /**
     * Shared by every NetworkInputStream; the Context given on first creation decides the cache
     * directory for all later requests.
     */
    static OkHttpClient client;

    private static void initClient(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .cache(new Cache(new File(context.getCacheDir(), "webCache"), 10 * 1024 * 1024))
                    .build();
        }
    }

    public static class NetworkInputStream extends InputStream {

        private Call call;
        private Response response;
        private InputStream stream;

        public NetworkInputStream(Context context, String url) {
            initClient(context);
            // The request runs synchronously inside the constructor, so on Android it must be
            // constructed off the main thread.
            request(url);
        }

        private void request(String url) {
            try {
                Request.Builder builder = new Request.Builder().url(url)
                        .cacheControl(new CacheControl.Builder().maxAge(1, TimeUnit.DAYS).build());
                call = client.newCall(builder.build());
                response = call.execute();
                // On a non-successful status the stream stays null, but the response is kept so
                // that close can still release it.
                if (response.isSuccessful()) {
                    stream = response.body().byteStream();
                }
            } catch (IOException e) {
                // Failures are only logged; the object is still built, with hasStream returning
                // false.
                e.printStackTrace();
            }
        }

        public boolean hasStream() {
            return stream != null;
        }

        @Override
        public int read() throws IOException {
            // Each read method goes straight to the delegate, so reading when hasStream is false
            // throws NullPointerException.
            return stream.read();
        }

        @Override
        public int read(@NonNull byte[] b) throws IOException {
            return stream.read(b);
        }

        @Override
        public int read(@NonNull byte[] b, int off, int len) throws IOException {
            return stream.read(b, off, len);
        }

        @Override
        public void close() throws IOException {
            // The response is closed first; the stream is then closed quietly, and the base close,
            // which does nothing, is used when there is no stream.
            if (response != null) {
                response.close();
            }
            if (stream != null) {
                IOUtils.closeQuietly(stream);
            } else {
                super.close();
            }
        }

        public void cancelRequest() {
            // Does nothing if the constructor never got as far as creating a call.
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public long skip(long n) throws IOException {
            if (stream == null) {
                return super.skip(n);
            } else {
                return stream.skip(n);
            }
        }

        @Override
        public int available() throws IOException {
            if (stream != null) {
                return stream.available();
            }
            // Without a delegate the base class reports 0 bytes available.
            return super.available();
        }

        @Override
        public synchronized void mark(int readlimit) {
            if (stream != null) {
                stream.mark(readlimit);
            } else {
                super.mark(readlimit);
            }
        }

        @Override
        public synchronized void reset() throws IOException {
            if (stream != null) {
                stream.reset();
            } else {
                // Without a delegate the base reset throws IOException, because the base class
                // supports no mark.
                super.reset();
            }
        }

        @Override
        public boolean markSupported() {
            if (stream != null) {
                return stream.markSupported();
            } else {
                // Without a delegate mark is reported as unsupported.
                return super.markSupported();
            }
        }
    }
}
