package com.lanranix.events

import com.lanranix.dto.EventPageDto
import com.lanranix.model.ListItem

object EventsMapper {

    // Start and end times arrive in seconds and are converted to milliseconds
    fun mapEvents(eventsResponse: EventPageDto) = eventsResponse to eventsResponse.items.map {
        with(it) {
            ListItem.Event(id, name ?: "", image ?: "", location ?: "", isTbd ?: false,
                (startTime ?: 0L) * 1000, (endTime ?: 0L) * 1000)
        }
    }
}
