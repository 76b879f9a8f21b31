/*
 * The HTML body of a document page from getDocument, null when absent.
 */
package com.lanranix.dto

data class StaticPageDto(val html: String? = null)
