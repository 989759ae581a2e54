package com.dratetia.libraries.clcommunity.helper.share

import android.app.Activity
import com.dratetia.libraries.clcommunity.utils.share.ShareHelper2

/** The share helper of the community screens (the name the activity screens use for [ShareHelper2]). */
class ShareHelper(activity: Activity) : ShareHelper2(activity)
