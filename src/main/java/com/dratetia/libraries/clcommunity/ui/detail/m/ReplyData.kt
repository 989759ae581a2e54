package com.dratetia.libraries.clcommunity.ui.detail.m

import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState
import com.google.gson.annotations.SerializedName

/** An admire or un-admire of a reply, as it now stands (admired 1: admired). */
class AdmireData(val tid: String, val pid: String, val admired: Int)

/** The answer to adopting a reply: goodAnswer 1 adopted, 2 only a message, else a question (confirmInfo). */
class AdoptData(val tid: String, val pid: String, val goodAnswer: Int, val message: String?, val confirmInfo: ConfirmInfo?) {

    /** What the server answers. */
    class Answer {
        @SerializedName("good_answer")
        var goodAnswer: Int = 0
        @SerializedName("confirm_info")
        var confirmInfo: ConfirmInfo? = null
    }

    class ConfirmInfo {
        var if_continue: Int = 0
    }
}

/** A request's state and, once it succeeded, its data. */
class ActionData<T>(val state: LoadState?, val data: T?)
