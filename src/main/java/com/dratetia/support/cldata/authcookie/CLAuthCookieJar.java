package com.dratetia.support.cldata.authcookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The auth cookies the servers set, kept in the app's preferences so they outlive the process;
 * each is kept until it expires.
 */
public class CLAuthCookieJar {
    private static final String PREFS = "cl_auth_cookie";

    private final SharedPreferences prefs;
    private final List<Cookie> cookies = new ArrayList<>();

    public CLAuthCookieJar(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the stored cookies (dropping the expired ones). */
    public synchronized void load() {
        cookies.clear();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Cookie cookie = Cookie.parse(HttpUrl.get("https://" + domainOf(entry.getKey()) + "/"), String.valueOf(entry.getValue()));
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
    }

    /** True while one stored cookie has not expired. */
    public synchronized boolean hasValidityCookie() {
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() > now) {
                return true;
            }
        }
        return false;
    }

    /** Keeps the cookies an answer set, replacing those of the same name and domain. */
    public synchronized void save(List<Cookie> received) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : received) {
            String key = cookie.domain() + "|" + cookie.name();
            for (int i = cookies.size() - 1; i >= 0; i--) {
                Cookie old = cookies.get(i);
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())) {
                    cookies.remove(i);
                }
            }
            cookies.add(cookie);
            editor.putString(key, cookie.toString());
        }
        editor.apply();
    }

    /** The unexpired cookies a request to the URL carries. */
    public synchronized List<Cookie> loadFor(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private static String domainOf(String key) {
        int bar = key.indexOf('|');
        return bar > 0 ? key.substring(0, bar) : key;
    }
}
