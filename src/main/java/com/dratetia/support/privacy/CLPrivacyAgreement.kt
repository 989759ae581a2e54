package com.dratetia.support.privacy

import android.content.Context
import android.content.SharedPreferences

/** Where the privacy settings the user chose are kept. */
object CLPrivacyAgreement {
    private const val PREFS = "cl_privacy_agreement"

    @JvmStatic
    fun getSharedPreference(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
