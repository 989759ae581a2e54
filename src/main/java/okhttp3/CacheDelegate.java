package okhttp3;

import java.io.File;
import java.io.IOException;

import okhttp3.internal.cache.CacheRequest;
import okio.Buffer;
import okio.BufferedSource;
import okio.Sink;

/**
 * The services' disk cache (of {@code CLData}): OkHttp's {@link Cache} kept in a folder, read and
 * written by the cache interceptor and emptied at once by {@link #clearAll}.
 */
public class CacheDelegate {
    private final Cache cache;

    public CacheDelegate(File directory, long maxSize) {
        cache = new Cache(directory, maxSize);
    }

    /** Keeps a GET answer for later. */
    public void put(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return;
        }
        CacheRequest request = cache.put(response);
        if (request == null) {
            return;
        }
        try {
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            Buffer copy = source.getBuffer().clone();
            Sink sink = request.body();
            sink.write(copy, copy.size());
            sink.close();
        } catch (IOException e) {
            request.abort();
            throw e;
        }
    }

    /** The kept answer of the request, or null. */
    public Response get(Request request) {
        return cache.get(request);
    }

    public void clearAll() {
        try {
            cache.evictAll();
        } catch (IOException e) {
            // the cache folder is left as it is
        }
    }
}
