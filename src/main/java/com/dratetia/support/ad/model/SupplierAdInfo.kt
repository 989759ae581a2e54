/*
 * Holds one ad's text, image, link and tracking-URL fields as read-only nullable properties, each
 * starting at null; with no constructor parameters or setters, Kotlin code can only read them, so
 * any non-null value has to come from outside ordinary assignment, such as reflection.
 */
package com.dratetia.support.ad.model

class SupplierAdInfo {
    val actionDesc: String? = null
    val adLogo: String? = null
    val displayType: String? = null
    val advertId: String? = null
    val avatar: String? = null
    val nickname: String? = null

    /**
     * Each list property starts as null rather than empty, so callers need a null check before
     * iterating.
     */
    val clickUrls: List<String>? = null
    val closeWait: Int? = null
    val deepLink: String? = null
    val dplinkTryUrls: List<String>? = null
    val dplinkUrls: List<String>? = null
    val dspId: Int? = null
    val dweUrls: List<String>? = null
    val dwsUrls: List<String>? = null
    val extraLogo: String? = null
    val extraTitle: String? = null
    val imgURL: String? = null
    val imgUrls: List<String>? = null
    val instUrls: List<String>? = null
    val jscript: String? = null
    val jscript2: String? = null
    val jscriptType: Int? = null
    val macroCloseTag: String? = null
    val macroOpenTag: String? = null
    val packageName: String? = null
    val playUrls: List<String>? = null
    val render: Int? = null
    val showUrls: List<String>? = null

}
