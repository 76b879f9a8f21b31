/*
 * Renders ListItem.Event rows for a delegation-based RecyclerView adapter. The delegate builds two
 * UTC date formatters once from the locale argument and passes them, with the click callback, to
 * each EventViewHolder it inflates. The holder's bind method then fills the image, title, location
 * and date views from the event. Holders report taps only as a position, so the callback's owner
 * must look up the event itself.
 */
package com.lanranix.events.adapter2

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hannesdorfmann.adapterdelegates3.AbsListItemAdapterDelegate
import com.lanranix.R
import com.lanranix.model.ListItem
import com.lanranix.utils.GlideOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Adapter delegate for a single event.
 */
class EventItemDelegate(
        private val inflater: LayoutInflater,
        locale: String,
        private val eventClickListener: (position: Int) -> Unit)
    : AbsListItemAdapterDelegate<ListItem.Event, ListItem, EventItemDelegate.EventViewHolder>() {

    /**
     * Any locale value other than "ru" falls back to English month names. Both formats show UTC,
     * as the rows' label says.
     */
    private val shortDateFormat = SimpleDateFormat("d MMM yy", if (locale == "ru") Locale("ru") else Locale("en")).apply { timeZone = TimeZone.getTimeZone("UTC") }
    /**
     * For "ru" the full format uses a 24-hour clock; otherwise it uses a 12-hour clock with a
     * marker. So 15:07 UTC reads 15:07 in one and 3:07 PM in the other.
     */
    private val fullDateFormat = SimpleDateFormat(if (locale == "ru") "d MMM yy '|' H:mm" else "d MMM yy '|' h:mm a", if (locale == "ru") Locale("ru") else Locale("en")).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * Only Event items are claimed here; every other item kind is left to the other delegates
     * registered with the same manager.
     */
    override fun isForViewType(item: ListItem, items: MutableList<ListItem>, position: Int): Boolean = item is ListItem.Event

    override fun onCreateViewHolder(parent: ViewGroup): EventViewHolder {
        val view = inflater.inflate(R.layout.item_event, parent, false)
        // All holders created by this delegate share the same two formatter instances.
        return EventViewHolder(view, shortDateFormat, fullDateFormat, eventClickListener)
    }

    /**
     * Payloads are ignored, so every bind redraws the whole row.
     */
    override fun onBindViewHolder(item: ListItem.Event, holder: EventViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    class EventViewHolder(
            itemView: View,
            private val shortDateFormat: SimpleDateFormat,
            private val fullDateFormat: SimpleDateFormat,
            eventClickListener: (position: Int) -> Unit)
        : RecyclerView.ViewHolder(itemView) {

        private val imageView = itemView.findViewById<ImageView>(R.id.image)
        private val titleView = itemView.findViewById<TextView>(R.id.title)
        private val locationView = itemView.findViewById<TextView>(R.id.location)
        private val dateView = itemView.findViewById<TextView>(R.id.date)
        private val tbdText: String

        private val allDayText: String

        /**
         * Both strings are resolved once per holder rather than on every bind.
         */
        init {
            tbdText = itemView.resources.getString(R.string.to_be_discussed)
            allDayText = itemView.resources.getString(R.string.all_day).toLowerCase()

            // The position is read at tap time, so it follows moves. It can be
            // RecyclerView.NO_POSITION (-1) while a layout is pending, which the callback must
            // tolerate.
            itemView.setOnClickListener { eventClickListener.invoke(adapterPosition) }
        }

        @SuppressLint("SetTextI18n")
        fun bind(item: ListItem.Event) {
            val imageUrl = item.image
            if (imageUrl.isEmpty()) {
                // An empty URL hides the image and drops its background, so no empty box keeps
                // taking space.
                imageView.background = null
                imageView.visibility = View.GONE
            } else {
                Glide.with(imageView.context)
                        .load(imageUrl)
                        .apply(GlideOptions.defaults)
                        .into(imageView)
                imageView.visibility = View.VISIBLE
            }

            titleView.text = item.name

            val location = item.location
            if (location.isNotEmpty()) {
                locationView.text = location
                locationView.visibility = View.VISIBLE
            } else {
                // The text is cleared because holders are reused and would otherwise keep an
                // earlier row's location.
                locationView.text = ""
                locationView.visibility = View.GONE
            }

            when {
                // Branch order matters: a TBD event shows the TBD text even when it has start and
                // end times.
                item.isTbd -> {
                    dateView.text = tbdText
                    dateView.visibility = View.VISIBLE
                }
                item.start == 0L && item.endTime == 0L -> {
                    dateView.text = ""
                    dateView.visibility = View.GONE
                }
                // This branch is reached only when start and end are not both zero, so equal
                // values mean a nonzero start with no distinct end. Such events show the date with
                // the lowercased all-day label.
                item.start == item.endTime -> {
                    // Removes every period from the formatted text, such as one after an
                    // abbreviated month name.
                    dateView.text = shortDateFormat.format(Date(item.start))
                            .replace(".","") + " | $allDayText"
                    dateView.visibility = View.VISIBLE
                }
                // With distinct start and end, only the start is shown, with its time.
                item.start != 0L -> {
                    dateView.text = fullDateFormat.format(Date(item.start))
                            .replace(".","") + " UTC"
                    dateView.visibility = View.VISIBLE
                }
                else -> {
                    // Here start is 0 but end is not, for example start 0 and end 5000, and the
                    // date is hidden.
                    dateView.text = ""
                    dateView.visibility = View.GONE
                }
            }
        }
    }
}
