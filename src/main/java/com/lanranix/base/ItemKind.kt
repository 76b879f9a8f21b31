package com.lanranix.base

/**
 * Supported article types.
 */
enum class ItemKind {
    /**
     * Usual article.
     */
    ARTICLE,

    /**
     * Advertising article.
     */
    ADVERTISING;

}
