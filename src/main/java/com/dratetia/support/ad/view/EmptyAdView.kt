package com.dratetia.support.ad.view

import android.content.Context
import android.view.View

/** A view with nothing to show, handed to an ad's report when the ad network draws the ad itself. */
class EmptyAdView(context: Context) : View(context)
