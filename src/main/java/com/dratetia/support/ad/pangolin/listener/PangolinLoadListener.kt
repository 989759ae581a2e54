/*
 * Declares a callback that receives loaded ads as a map keyed by string.
 */
package com.dratetia.support.ad.pangolin.listener

interface PangolinLoadListener<T> {

    fun onSuccess(ads: Map<String, T>)
}
