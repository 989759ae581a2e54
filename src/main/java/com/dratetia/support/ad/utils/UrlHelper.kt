/*
 * Appends app and device query parameters to URLs on the own domains, builds the parameter map for
 * ad requests, and substitutes macros in strings. fillSystemParam checks the host with
 * isDratetiaHost. It then splices the result of getSystemParams, url-encoded by format, into the
 * query ahead of any fragment. Device-level values sit in lazy properties filled on first access
 * from CLAd.config. That config must therefore be ready before the first call, and later changes
 * to those values are not picked up.
 */
package com.dratetia.support.ad.utils

import android.net.Uri
import android.os.Build
import com.dratetia.support.ad.CLAd
import com.dratetia.support.clutils.utils.AndroidUtils
import com.dratetia.support.clutils.utils.DeviceUuidFactory
import com.dratetia.support.clutils.utils.NetworkUtils
import java.net.URLEncoder

/**
 * 链接帮助类
 */
object UrlHelper {

    private val EXCLUDE_URLS = arrayOf(
        ""
    )

    private const val BRANONEX_ABS = "branonex.cn"
    private const val DRATETIA_ABS = "dratetia.com"
    private const val AUTO98_ABS = "auto98.com"
    private const val BRANONEX = ".branonex.cn"
    private const val DRATETIA = ".dratetia.com"
    private const val AUTO98 = ".auto98.com"

    /**
     * APP公共参数。首次访问时初始化
     */
    private val commonParams by lazy {
        // Built once. Values that can change per call, such as token and city code, are added in
        // getSystemParams instead.
        val map = mutableMapOf<String, String>()
        map["appVersion"] = AndroidUtils.getAppVersionName(CLAd.config.application)
        map["appChannel"] = AndroidUtils.getApkChannel(CLAd.config.application)
        map["openUDID"] = DeviceUuidFactory.getIns(CLAd.config.application).deviceUuid.toString()
        map["systemVersion"] = TextFormatUtil.filterDangerChar(Build.VERSION.RELEASE)
        map["model"] = TextFormatUtil.filterDangerChar(Build.MODEL)
        // A null token leaves the key out rather than sending an empty value.
        miToken?.let {
            map["miToken"] = it
        }
        map
    }

    /**
     * Computed on first access and reused by every getAdParams call.
     */
    private val adCommonParams by lazy {
        buildAdCommonParams()
    }

    /**
     * Kotlin's lazy caches a null result too, so a missing token is not retried.
     */
    private val miToken: String? by lazy {
        buildMiToken()
    }

    /**
     * 添加系统参数
     *
     * @param url 链接
     */
    fun fillSystemParam(url: String): String {
        if (url.isBlank()) {
            return url
        }

        val uri = Uri.parse(url)
        val host = uri.host
        if (host.isNullOrBlank()) {
            return url
        }

        for (excludeUrl in EXCLUDE_URLS) {
            if (excludeUrl == host) {
                return excludeUrl
            }
        }

        if (isDratetiaHost(uri)) {
            val fragment = uri.fragment
            val sb: StringBuilder
            if (fragment.isNullOrBlank()) {
                sb = StringBuilder(url)
            } else {
                // The fragment is cut off first; otherwise the parameters would land after the
                // '#', where they are not part of the query.
                sb = StringBuilder(url.replace("#$fragment", ""))
            }

            // A null encodedQuery means the URL has no '?' yet.
            sb.append(if (uri.encodedQuery != null) "&" else "?")
            sb.append(getSystemParams())

            if (!fragment.isNullOrBlank()) {
                sb.append("#$fragment")
            }
            return sb.toString()
        }

        return url
    }

    /**
     * 判断是否为自有域名
     *
     * @param url 链接
     */
    fun isDratetiaHost(url: String): Boolean {

        // Blank input returns false without parsing.
        var isDratetiaHost = false
        if (url.isNotBlank()) {
            val uri = Uri.parse(url)
            isDratetiaHost = isDratetiaHost(uri)
        }

        return isDratetiaHost
    }

    /**
     * 是否为自有域名
     *
     * @param uri URI
     */
    private fun isDratetiaHost(uri: Uri): Boolean {
        // A URI without a host counts as not own.
        var isDratetiaHost = false
        uri.host?.let {
            // Suffixes carry a leading dot, so m.dratetia.com matches but xchelun.com does not. Bare
            // domains must match exactly, ignoring case.
            if (it.lowercase().endsWith(BRANONEX) || it.lowercase()
                    .endsWith(DRATETIA) || it.lowercase().endsWith(AUTO98) ||
                it.equals(BRANONEX_ABS, true) || it.equals(DRATETIA_ABS, true) || it.equals(
                    AUTO98_ABS,
                    true
                )
            ) {
                isDratetiaHost = true
            }
        }

        return isDratetiaHost
    }

    /**
     * 加入公共参数
     */
    private fun getSystemParams(): String {
        // A fresh map is built on each call, so the current token and city code are used.
        val map = mutableMapOf<String, String>()

        map.putAll(commonParams)

        map["app"] = CLAd.config.appName
        // A null token becomes an empty value, so the key is always sent.
        map["token"] = CLAd.config.token() ?: ""
        map["_cityCode"] = CLAd.config.cityCode()
        map["os"] = "Android"

        return format(map, "utf-8")
    }

    /**
     * Starts from the cached ad parameters. Later puts replace any key of the same name.
     */
    fun getAdParams(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        map.putAll(adCommonParams)
        // Maps the network label to a code, for example "4G" to "4". Any other label, including
        // unknown ones, becomes "0".
        map["nt"] =
            when (NetworkUtils.getNetworkStr(CLAd.config.application)) {
                "WiFi" -> "1"
                "2G" -> "2"
                "3G" -> "3"
                "4G" -> "4"
                else -> "0"
            }

        // A null or empty MAC address leaves the key out.
        AndroidUtils.getLocalMacAddress(CLAd.config.application).let {
            if (!it.isNullOrEmpty()) {
                map["mac"] = it
            }
        }

        CLAd.config.cityCode().let {
            map["gd_citycode"] = it
        }
        // Latitude and longitude are sent only when the config returns non-null values.
        CLAd.config.latitude()?.let {
            map["lat"] = it
        }
        CLAd.config.longitude()?.let {
            map["lng"] = it
        }

        return map
    }

    /**
     * 关键字替换
     *
     * @param startMacro 开始宏
     * @param endMacro 结束宏
     * @param keyMap key-value 键值对
     * @param original 原始字符串
     */
    fun replaceMacro(
        startMacro: String?,
        endMacro: String?,
        keyMap: Map<String, String>,
        original: String
    ): String {
        // If either delimiter is null, the string comes back unchanged.
        if (startMacro == null || endMacro == null) {
            return original
        }

        var result = original

        for (entry in keyMap) {
            // Every occurrence of start+key+end is replaced, in map order. Example: with "__" on
            // both sides, "__TS__" becomes the TS value.
            result = result.replace(startMacro + entry.key + endMacro, entry.value)
        }

        return result
    }

    /**
     * 格式化，参数会被url编码
     */
    private fun format(params: Map<String, String>, encodeFormat: String): String {
        // Keys and values are URL-encoded and joined with '&' in map order, e.g. {a="x y", b="1"}
        // gives "a=x+y&b=1". If encoding throws, the pairs built so far are returned.
        val sb = StringBuilder()

        try {
            for (entry in params) {
                val key = URLEncoder.encode(entry.key, encodeFormat)
                val value = URLEncoder.encode(entry.value, encodeFormat)

                if (sb.isNotEmpty()) {
                    sb.append("&")
                }
                sb.append(key).append("=").append(value)
            }
        } catch (ignored: Exception) {
        }
        return sb.toString()
    }
}
