package com.dratetia.libraries.clcommunity.ui.adapter

/** Type key of the last reply shown under a post, the one that tells how many replies it has. */
class BottomReplyModel
