/*
 * Keeps one ExoPlayer SimpleCache per process for media and prefetches the start of videos into it
 * in the background. getInstance builds the cache lazily with double-checked locking. preload
 * stores a per-URI AtomicBoolean in atomicMap and hands the download to the shared AsyncTask
 * thread pool, which passes that flag to CacheUtil as its cancel signal. removePreload and
 * clearPreload set the flags to true and drop them from the map. This stops downloads already
 * running and makes queued tasks return before they download anything.
 */
package com.dratetia.support.clmedia.video

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import com.dratetia.support.cldata.authcookie.CLAuthCookieInterceptor
import com.dratetia.support.cldata.authcookie.CLAuthCookieJar
import com.dratetia.support.clutils.utils.AndroidUtils
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheUtil
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class SimpleCacheInstance {
    companion object {

        /**
         * Volatile, so the first null check, which runs outside the lock, sees a cache that
         * another thread has fully published.
         */
        @Volatile
        private var cache: SimpleCache? = null

        /**
         * Keyed by the video URI string; setting a value to true tells the matching
         * CacheUtil.cache call to stop.
         */
        internal val atomicMap = Collections.synchronizedMap(HashMap<String, AtomicBoolean>())

        /**
         * 500 * 1024 * 1024 = 524,288,000 bytes; past this size the evictor removes the least
         * recently used entries from the media folder.
         */
        private const val MAX_PREVIEW_CACHE_SIZE_IN_BYTES: Long = 500 * 1024 * 1024

        fun getInstance(context: Context): SimpleCache {
            if (cache == null) {
                // The second null check inside the lock stops two threads from each creating a
                // SimpleCache over the same media folder.
                synchronized(this) {
                    if (cache == null) {
                        val cacheDir = File(context.cacheDir, "media")
                        val evictor = LeastRecentlyUsedCacheEvictor(MAX_PREVIEW_CACHE_SIZE_IN_BYTES)
                        cache = SimpleCache(cacheDir, evictor, ExoDatabaseProvider(context))
                    }
                }
            }
            return cache!!
        }

        fun preload(videoUri: String, context: Context) {
            // Resetting an existing flag to false lets a URI that was cancelled earlier be
            // preloaded again.
            val atomicBoolean = atomicMap[videoUri]
            if (atomicBoolean == null) {
                atomicMap[videoUri] = AtomicBoolean(false)
            } else {
                atomicBoolean.set(false)
            }

            AsyncTask.THREAD_POOL_EXECUTOR.execute(object : Runnable {
                override fun run() {
                    val uri = Uri.parse(videoUri)
                    // Fetches only the first 3 * 1024 * 1024 = 3,145,728 bytes from position 0,
                    // keyed by the URI string.
                    val dataSpec = DataSpec(uri, 0, 3 * 1024 * 1024, videoUri)
                    // Requests go through OkHttp with the auth cookie interceptor and the system
                    // user agent; the empty CacheControl adds no cache directives.
                    val dataSourceFactory = OkHttpDataSourceFactory(OkHttpClient.Builder().addInterceptor(CLAuthCookieInterceptor(CLAuthCookieJar(context))).build(), AndroidUtils.getSystemUserAgent(context), CacheControl.Builder().build())
                    // The flag is read again on the worker thread; null means removePreload or
                    // clearPreload ran before the task started, so nothing is downloaded.
                    val cancelFlag = atomicMap[videoUri];
                    if (cancelFlag == null) {
                        return;
                    }
                    try {
                        CacheUtil.cache(dataSpec, getInstance(context), CacheUtil.DEFAULT_CACHE_KEY_FACTORY, dataSourceFactory.createDataSource(), null, cancelFlag)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            })
        }

        /**
         * 移除预加载
         */
        fun removePreload(videoUri: String) {
            val atomicBoolean = atomicMap[videoUri];
            atomicBoolean?.set(true);
            atomicMap.remove(videoUri);
        }

        /**
         * 清除所有预加载
         */
        fun clearPreload() {
            atomicMap.forEach {
                it.value.set(true);
            };
            atomicMap.clear();
        }
    }
}
