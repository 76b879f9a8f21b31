package com.lanranix.base

/**
 * Size of an article item layout.
 */
enum class LayoutSize {
    /**
     * Large item.
     */
    LARGE,

    /**
     * Short item.
     */
    SHORT;

}
