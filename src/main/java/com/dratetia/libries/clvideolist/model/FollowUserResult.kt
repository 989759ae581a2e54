package com.dratetia.libries.clvideolist.model

/** The user's follow of an author, as the server took it. */
class FollowUserResult(val uid: String?, val isFollowed: String?)
