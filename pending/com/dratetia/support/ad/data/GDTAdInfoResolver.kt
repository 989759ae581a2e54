/*
 * Turns an AdInfo that carries an sdkResponse into a GDTAdData ready for display. The supplier
 * advert id is split into an app id and a position id, a GDTAdDataLoader is started with them, and
 * the calling thread waits up to five seconds on its result queue. If a NativeADDataRef arrives,
 * text and images come from it, and image URLs may be routed through a render template by macro
 * substitution. Otherwise the fields come from AdInfo itself. Images are downloaded into the image
 * loader cache before anything is returned, and in most branches a failed download makes the
 * result null.
 */
package com.dratetia.support.ad.data

import com.dratetia.support.ad.CLAd
import com.dratetia.support.ad.model.AdInfo
import com.dratetia.support.ad.resource.AdResourceManager
import com.dratetia.support.ad.utils.UrlHelper
import com.dratetia.support.climageloader.CacheStrategy
import com.dratetia.support.climageloader.ImageConfig
import com.dratetia.support.climageloader.ImageLoader
import com.qq.e.ads.nativ.NativeADDataRef

import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * 广点通广告数据解析器
 */
class GDTAdInfoResolver : AdInfoResolver {

    /**
     * Returns null when sdkResponse is missing, when the advert id does not split into exactly two
     * parts, or when loading throws. Note that an exception skips the AdInfo fallback as well.
     */
    override fun resolve(id: String, adInfo: AdInfo): AdData? {
        val sdkResponse = adInfo.sdkResponse ?: return null
        // An id with one semicolon, such as "x;y", gives two parts. An id with no semicolon, or
        // with two of them, gives a count other than 2 and stops here.
        val posIdArray = sdkResponse.supplierAdvert?.advertId?.split(";")
        if (posIdArray == null || posIdArray.size != 2) {
            return null
        }

        val loader = GDTAdDataLoader(posIdArray[0], posIdArray[1])

        val advertData = try {
            loader.load()
            // poll blocks for up to five seconds. The loader puts a plain Any on the queue for no
            // ad or an error, and the safe cast turns that into null, just as a timeout does.
            // Either way the code goes to the AdInfo branch.
            loader.resultQueue.poll(5, TimeUnit.SECONDS) as? NativeADDataRef
        } catch (e: Exception) {
            return null
        }

        if (advertData != null) {
            // 3 为三图广告
            val displayType = when (advertData.adPatternType) {
                3 -> ImageDisplayType.ThreeImage
                else -> ImageDisplayType.SingleImage
            }

            val showType = when (advertData.adPatternType) {
                3 -> ShowType.Image
                else -> ShowType.Mixed
            }

            // imgList is filled only for three-image ads and imgUrl only for single-image ones.
            // The other one stays empty or null.
            val imgList = ArrayList<String>()
            var imgUrl: String? = null
            if (displayType == ImageDisplayType.ThreeImage) {
                // 三图广告下载图片
                if (advertData.imgList == null || advertData.imgList.isEmpty()) {
                    return null
                }
                // A render value of 0 uses the SDK image URLs as they are. Any other value,
                // including a missing supplierAdvert, builds render URLs from the template.
                if (sdkResponse.supplierAdvert?.render == 0) {
                    for (url in advertData.imgList) {
                        // Every URL is downloaded before any is added, so a single failure returns
                        // null with nothing added.
                        if (!downloadImage(url)) {
                            return null
                        }
                    }
                    imgList.addAll(advertData.imgList)
                } else {
                    for (url in advertData.imgList) {
                        // The image URL and description are URL-encoded so they can sit inside the
                        // template URL as parameters.
                        val renderImgUrl = generateRenderUrl(
                            sdkResponse.imgURL,
                            URLEncoder.encode(url, "utf-8"),
                            URLEncoder.encode(advertData.desc, "utf-8"),
                            sdkResponse.supplierAdvert?.macroOpenTag,
                            sdkResponse.supplierAdvert?.macroCloseTag
                        )

                        // The rendered URL, not the SDK one, is what gets downloaded and stored.
                        if (renderImgUrl == null || !downloadImage(renderImgUrl)) {
                            return null
                        }
                        imgList.add(renderImgUrl)
                    }
                }
            } else {
                // 大图、图文广告下载图片
                if (sdkResponse.supplierAdvert?.render == 0) {
                    imgUrl = advertData.imgUrl
                } else {
                    imgUrl = generateRenderUrl(
                        sdkResponse.imgURL,
                        URLEncoder.encode(advertData.imgUrl, "utf-8"),
                        URLEncoder.encode(advertData.desc, "utf-8"),
                        sdkResponse.supplierAdvert?.macroOpenTag,
                        sdkResponse.supplierAdvert?.macroCloseTag
                    )
                }

                if (imgUrl == null) {
                    return null
                }

                if (!downloadImage(imgUrl)) {
                    return null
                }
            }

            // "50" gives 50. A missing value or a non-numeric one such as "abc" gives 0.
            val reportShowPercent = sdkResponse.reportShowPercent?.toIntOrNull() ?: 0

            val showUrlList = ArrayList<String>()
            // The supplier's showUrls list wins whenever it is non-null, even if it is empty.
            // sdkResponse.showURL is used only when that list is null.
            if (sdkResponse.supplierAdvert?.showUrls != null) {
                showUrlList.addAll(sdkResponse.supplierAdvert.showUrls)
            } else {
                if (sdkResponse.showURL != null) {
                    showUrlList.add(sdkResponse.showURL)
                }
            }

            val clickUrlList = ArrayList<String>()
            if (sdkResponse.supplierAdvert?.clickUrls != null) {
                clickUrlList.addAll(sdkResponse.supplierAdvert.clickUrls)
            }

            // Fields the SDK ad cannot supply are left null or empty. gdtAdData keeps the loaded
            // reference alongside the app and position ids.
            return GDTAdData(
                id = id,
                name = adInfo.name,
                title = advertData.title,
                description = advertData.desc,
                imgUrl = imgUrl,
                imgWidth = null,
                imgHeight = null,
                imgUrlList = imgList,
                displayType = displayType,
                reportShowPercent = reportShowPercent,
                showUrlList = showUrlList,
                clickUrlList = clickUrlList,
                macroOpenTag = sdkResponse.supplierAdvert?.macroOpenTag,
                macroCloseTag = sdkResponse.supplierAdvert?.macroCloseTag,
                userAgent = sdkResponse.userAgent,
                type = AdType.Ad,
                showType = showType,
                adSourceMark = adInfo.ad_source_mark,
                adSourceLogoUrl = adInfo.supplierAdvert?.adLogo,
                apkDownloadUrl = null,
                videoDownloadUrl = null,
                jScript = null,
                openType = OpenType.Url,
                deepLink = null,
                extraTitle = null,
                extraLogo = null,
                extraDspId = null,
                dwsUrls = emptyList(),
                dweUrls = emptyList(),
                instUrls = emptyList(),
                gdtAdData = advertData,
                gdtAppId = posIdArray[0],
                gdtPosId = posIdArray[1]
            )

        } else {
            // In this branch the single fallback show URL comes from adInfo, not from sdkResponse.
            val showUrlList = ArrayList<String>()
            if (sdkResponse.supplierAdvert?.showUrls != null) {
                showUrlList.addAll(sdkResponse.supplierAdvert.showUrls)
            } else {
                if (adInfo.showURL != null) {
                    showUrlList.add(adInfo.showURL)
                }
            }

            val clickUrlList = ArrayList<String>()
            if (sdkResponse.supplierAdvert?.clickUrls != null) {
                clickUrlList.addAll(sdkResponse.supplierAdvert.clickUrls)
            }

            val videoInfo = AdResourceManager.getPreLoadDataByKey(adInfo.key)
            // A preloaded video with a non-blank path takes precedence over adInfo.type. After
            // that, "textlink" gives Text, "img" gives Image, and anything else gives Mixed.
            val showType = if (!videoInfo?.path.isNullOrBlank()) {
                ShowType.Video
            } else if (adInfo.type == "textlink") {
                ShowType.Text
            } else if (adInfo.type == "img") {
                ShowType.Image
            } else {
                ShowType.Mixed // 默认显示图文广告
            }

            // "1" means three images and "2" means one image. Null or any other value is
            // Unspecified.
            val displayType = when (adInfo.supplierAdvert?.displayType) {
                "1" -> ImageDisplayType.ThreeImage
                "2" -> ImageDisplayType.SingleImage
                else -> ImageDisplayType.Unspecified
            }

            var singleImageUrl: String? = null
            var threeImageUrl: List<String>? = null

            // Only Image and Mixed ads download images. When the display type is given, a failed
            // download returns null. When it is Unspecified, both kinds are tried and a failure
            // just leaves that field null.
            if (showType == ShowType.Image || showType == ShowType.Mixed) {
                if (displayType == ImageDisplayType.SingleImage) {
                    // 解析单图
                    singleImageUrl = resolveSingleImageUrl(adInfo) ?: return null
                } else if (displayType == ImageDisplayType.ThreeImage) {
                    // 三图广告
                    threeImageUrl = resolveThreeImageUrl(adInfo) ?: return null
                } else if (displayType == ImageDisplayType.Unspecified) {
                    singleImageUrl = resolveSingleImageUrl(adInfo)
                    threeImageUrl = resolveThreeImageUrl(adInfo)
                }
            }

            val reportShowPercent = adInfo.reportShowPercent?.toIntOrNull() ?: 0

            // Only imgType 1 marks a non-ad. 0, null and every other value count as an ad.
            val adType = when (adInfo.imgType) {
                1 -> AdType.NonAd
                0 -> AdType.Ad
                else -> AdType.Ad
            }

            // openURL is preferred over openUrl, and the chosen value is passed on as
            // apkDownloadUrl.
            val openUrl = adInfo.openURL ?: adInfo.openUrl

            // Only "file" opens as a download. "web", null and anything else open as a URL.
            val openType = when (adInfo.openURLType) {
                "web" -> OpenType.Url
                "file" -> OpenType.Download
                else -> OpenType.Url
            }

            // Missing tracking lists become empty lists, so the result never holds null for them.
            val dwsUrls = adInfo.supplierAdvert?.dwsUrls ?: emptyList()
            val dweUrls = adInfo.supplierAdvert?.dweUrls ?: emptyList()
            val instUrls = adInfo.supplierAdvert?.instUrls ?: emptyList()

            // A null gdtAdData tells later code that no SDK ad reference was loaded.
            return GDTAdData(
                id = id,
                name = adInfo.name,
                title = adInfo.title,
                description = adInfo.text,
                imgUrl = singleImageUrl,
                imgWidth = adInfo.imgWidth,
                imgHeight = adInfo.imgHeight,
                imgUrlList = threeImageUrl,
                displayType = displayType,
                reportShowPercent = reportShowPercent,
                showUrlList = showUrlList,
                clickUrlList = clickUrlList,
                macroOpenTag = adInfo.supplierAdvert?.macroOpenTag,
                macroCloseTag = adInfo.supplierAdvert?.macroCloseTag,
                userAgent = adInfo.userAgent,
                type = adType,
                showType = showType,
                adSourceMark = adInfo.ad_source_mark,
                adSourceLogoUrl = adInfo.supplierAdvert?.adLogo,
                apkDownloadUrl = openUrl,
                videoDownloadUrl = videoInfo?.path,
                jScript = adInfo.jscript2,
                openType = openType,
                deepLink = adInfo.supplierAdvert?.deepLink,
                extraTitle = adInfo.supplierAdvert?.extraTitle,
                extraLogo = adInfo.supplierAdvert?.extraLogo,
                extraDspId = adInfo.supplierAdvert?.dspId,
                dwsUrls = dwsUrls,
                dweUrls = dweUrls,
                instUrls = instUrls,
                gdtAdData = null,
                gdtAppId = posIdArray[0],
                gdtPosId = posIdArray[1]
            )

        }
    }

    /**
     * ImageLoader returns the file directly, so this call waits for the download. It uses the
     * application context and caches the source image. Success means the returned file exists and
     * is a regular file.
     */
    private fun downloadImage(url: String): Boolean {
        val file = ImageLoader.downloadImage(
            CLAd.config.application, ImageConfig.Builder()
                .url(url)
                .cacheStrategy(CacheStrategy.SOURCE)
                .build()
        )

        return file != null && file.exists() && file.isFile
    }

    private fun generateRenderUrl(
        renderUrl: String?,
        imageUrl: String?,
        text: String?,
        macroOpenTag: String?,
        macroCloseTag: String?
    ): String? {
        // Without a template or an image URL there is nothing to render, so the image URL
        // (possibly null) is returned as given.
        if (renderUrl == null || imageUrl == null) {
            return imageUrl
        }
        // Both tags are needed to find macros in the template. If either is missing, the plain
        // image URL is used.
        if (macroOpenTag == null || macroCloseTag == null) {
            return imageUrl
        }
        // A null text becomes an empty string, so the RENDER_TEXT macro is still replaced.
        val params =
            mapOf(MACRO_KEY_RENDER_IMAGE to imageUrl, MACRO_KEY_RENDER_TEXT to (text ?: ""))
        return UrlHelper.replaceMacro(macroOpenTag, macroCloseTag, params, renderUrl)
    }

    private fun resolveSingleImageUrl(info: AdInfo): String? {
        // imgURL is preferred over imgUrl. If both are null, no download is attempted and the
        // result is null.
        val url = info.imgURL ?: info.imgUrl
        val downloadResult = url?.let { downloadImage(it) }

        return if (downloadResult == true) {
            url
        } else {
            null
        }
    }

    /**
     * Returns null if the supplier list is null or empty, or if any image in it fails to download.
     * Downloads run in list order and stop at the first failure.
     */
    private fun resolveThreeImageUrl(info: AdInfo): List<String>? {
        if (info.supplierAdvert?.imgUrls == null || info.supplierAdvert?.imgUrls.isNullOrEmpty()) {
            return null
        }
        val threeImageUrl = info.supplierAdvert?.imgUrls
        if (threeImageUrl != null) {
            for (imgUrl in threeImageUrl) {
                if (!downloadImage(imgUrl)) {
                    return null
                }
            }
        }

        return info.supplierAdvert?.imgUrls
    }

    companion object {

        /**
         * Macro names that generateRenderUrl fills in the render template with the image URL and
         * the description text.
         */
        private const val MACRO_KEY_RENDER_IMAGE = "RENDER_IMAGE"
        private const val MACRO_KEY_RENDER_TEXT = "RENDER_TEXT"

    }
}
