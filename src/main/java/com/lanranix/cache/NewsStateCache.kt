/*
 * Holds bookmarked and viewed article ids in memory only; the setters load them whole, and they
 * then change one id at a time.
 */
package com.lanranix.cache

object NewsStateCache {
    val instance get() = this
    private val bookmarks = mutableListOf<Int>()
    private val viewed = mutableListOf<Int>()

    fun setBookmarks(bookmarks: List<Int>) {
        NewsStateCache.bookmarks.clear()
        NewsStateCache.bookmarks.addAll(bookmarks)
    }

    fun setViewed(viewed: List<Int>) {
        this.viewed.clear()
        this.viewed.addAll(viewed)
    }

    fun isBookmarked(articleId: Int): Boolean = bookmarks.contains(articleId)

    fun isViewed(articleId: Int): Boolean = viewed.contains(articleId)

    fun addBookmark(articleId: Int) {
        bookmarks.add(articleId)
    }

    fun removeBookmark(articleId: Int) {
        bookmarks.remove(articleId)
    }

    fun markViewed(articleId: Int) {
        // The check keeps each viewed id in the list once, so repeated views add nothing.
        if (!viewed.contains(articleId)) {
            viewed.add(articleId)
        }
    }
}
