package com.lanranix.base

/**
 * Where the error occurred.
 */
enum class ErrorSource {
    /**
     * The error occurred on server side.
     */
    SERVER,

    /**
     * The error occurred on network connection.
     */
    NETWORK;

}
