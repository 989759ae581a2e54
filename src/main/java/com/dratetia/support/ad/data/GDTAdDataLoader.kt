/*
 * Starts a GDT native ad request for one app and position id pair and hands the outcome to a
 * waiting consumer through a one-slot queue. A loaded ad is offered as a NativeADDataRef, and no
 * ad or an error is offered as a bare Any, which the consumer tells apart by type.
 */
package com.dratetia.support.ad.data

import com.dratetia.support.ad.CLAd
import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

import java.util.concurrent.ArrayBlockingQueue

/**
 * 广点通广告数据加载器，获取广点通广告所需的基本信息。
 * 直接调用 [load] 开始加载，加载结果放入 [resultQueue] 队列中。
 */
class GDTAdDataLoader(private val appId: String, private val posId: String) {

    /**
     * The capacity is one and results go in with offer, so only the first callback's value is kept
     * and later offers are dropped.
     */
    val resultQueue: ArrayBlockingQueue<Any> = ArrayBlockingQueue(1)

    fun load() {
        val ad = NativeAD(CLAd.config.application, appId, posId, object : NativeAD.NativeAdListener {
            override fun onADLoaded(list: MutableList<NativeADDataRef>) {
                resultQueue.offer(list[0])
            }

            override fun onNoAD(adError: AdError?) {
                resultQueue.offer(Any())
            }

            override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) {
                resultQueue.offer(Any())
            }

            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef?) {
                // 不做任何处理
            }
        })

        // Asks the SDK for a single ad, and onADLoaded uses the first element of the list.
        ad.loadAD(1)
    }

}
