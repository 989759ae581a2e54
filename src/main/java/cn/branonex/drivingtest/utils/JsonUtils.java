package cn.branonex.drivingtest.utils;

import com.google.gson.Gson;
import com.support.http.cache.data.CacheResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/** Reads JSON files that ship with the app. */
public class JsonUtils {

    /** Parses the stream (and closes it); the result holds nothing when the text is no such JSON. */
    public static <T> CacheResult<T> parse(InputStream in, Class<T> type) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            T value;
            try {
                value = new Gson().fromJson(reader, type);
            } catch (RuntimeException e) {
                value = null;
            }
            return new CacheResult<>(value, false);
        }
    }
}
