package com.dratetia.module.usedcartrader.state

/** How a load of the used-car server ended. */
sealed class ErrorInfo {
    class LoadStateError(val throwable: Throwable? = null) : ErrorInfo()
    object LoadStateSuccess : ErrorInfo()
    /** The server answered without a body. */
    object LoadStateEmpty : ErrorInfo()
}
