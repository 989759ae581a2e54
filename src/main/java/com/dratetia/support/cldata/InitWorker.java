package com.dratetia.support.cldata;

import com.dratetia.support.cldata.authcookie.CLAuthCookieJar;

import java.util.List;

import okhttp3.Interceptor;

/**
 * The first work of {@link CLData#init}: loads the auth cookies the app stored, under the write
 * lock, so a request that finds no valid cookie ({@link CLSignInterceptor}) waits until it is done.
 */
class InitWorker implements Runnable {
    private final int env;
    private final CLAuthCookieJar cookieJar;
    private final List<Interceptor> appInterceptors;

    InitWorker(int env, CLAuthCookieJar cookieJar, List<Interceptor> appInterceptors) {
        this.env = env;
        this.cookieJar = cookieJar;
        this.appInterceptors = appInterceptors;
    }

    @Override
    public void run() {
        CLData.rwLock.writeLock().lock();
        try {
            cookieJar.load();
        } finally {
            CLData.rwLock.writeLock().unlock();
        }
    }
}
