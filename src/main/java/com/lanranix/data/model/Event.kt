package com.lanranix.data.model

import com.google.gson.annotations.SerializedName

/**
 * An event on its detail screen, read from the JSON of a data.dto.EventDto. Times are in seconds.
 */
data class Event(
        val id: Int? = null,
        val name: String? = null,
        val image: String? = null,
        val location: String? = null,
        @SerializedName("tbd") val isTbd: Boolean? = null,
        val startTime: Long? = null,
        val endTime: Long? = null,
        val description: String? = null,
        val link: String? = null)
