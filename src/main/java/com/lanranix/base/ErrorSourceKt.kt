package com.lanranix.base

import java.io.IOException

/**
 * Translate throwable to error source.
 */
fun Throwable.toErrorSource(): ErrorSource {
    // Any IOException counts as a network failure. Every other throwable is treated as
    // server-side.
    return if (this is IOException) {
        ErrorSource.NETWORK
    } else {
        ErrorSource.SERVER
    }
}
