/*
 * One entry of the language list, with non-null id, code and name.
 */
package com.lanranix.dto

data class LanguageDto(val id: Int = 0, val code: String = "", val name: String = "")
