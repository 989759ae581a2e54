package com.dratetia.support.ktx.view

import android.app.Activity
import android.view.View

/** Looks the view up on first use, after setContentView. */
fun <V : View> Activity.bindView(id: Int): Lazy<V> = lazy(LazyThreadSafetyMode.NONE) { findViewById<V>(id) }
