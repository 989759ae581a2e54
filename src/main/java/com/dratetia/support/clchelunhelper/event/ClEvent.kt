package com.dratetia.support.clchelunhelper.event

/** An event about a news item (its type and id). */
class ClEvent(val type: Int, val id: String?)
