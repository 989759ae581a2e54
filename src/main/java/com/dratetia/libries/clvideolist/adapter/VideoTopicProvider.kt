package com.dratetia.libries.clvideolist.adapter

import androidx.fragment.app.FragmentActivity

/** The preview list's page: the video list's page, for the list the user came from. */
class VideoTopicProvider(activity: FragmentActivity, from: String?, pos: String?) : VideoProvider(activity, pos, from)
