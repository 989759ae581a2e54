package cn.branonex.drivingtest.utils.common.ext

object StringCallbackUtils {
    /** Hands the text on when there is any. */
    fun parseString(text: String?, callback: (String) -> Unit) {
        if (!text.isNullOrEmpty()) {
            callback(text)
        }
    }
}
