package com.lanranix.data.dto

import com.google.gson.annotations.SerializedName

/**
 * An event in a list. It is passed to the detail screen as JSON and read back as
 * data.model.Event, so both classes use the same JSON names; isTbd is the "to be discussed" flag.
 * Times are in seconds.
 */
data class EventDto(
        val id: Int = 0,
        val name: String? = null,
        val image: String? = null,
        val location: String? = null,
        @SerializedName("tbd") val isTbd: Boolean? = null,
        val startTime: Long? = null,
        val endTime: Long? = null,
        val description: String? = null,
        val link: String? = null)
