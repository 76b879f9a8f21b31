/*
 * Renders game rows in a RecyclerView. The delegate claims items of type ListItem.Game, inflates
 * item_game for each new holder and hands each bound item to the holder's bind. Each holder looks
 * up its views and label strings once, loads the row image through Glide with the shared
 * GlideOptions.defaults, and reports taps by adapter position to the listener given at
 * construction.
 */
package com.lanranix.events.adapter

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
import com.lanranix.utils.GlideOptions
import com.lanranix.model.ListItem

/**
 * The click listener receives an adapter position, not a game id; it is passed unchanged to every
 * holder this delegate creates.
 */
class GameDelegate(private val inflater: LayoutInflater,
                   private val gameClickListener: (Int) -> Unit): AbsListItemAdapterDelegate<ListItem.Game, ListItem, GameDelegate.GameViewHolder>() {
    /**
     * Only the item's type decides; items and position are not consulted, so every ListItem.Game
     * goes to this delegate.
     */
    override fun isForViewType(item: ListItem, items: MutableList<ListItem>, position: Int): Boolean =
        item is ListItem.Game

    override fun onCreateViewHolder(parent: ViewGroup): GameViewHolder =
        createViewHolder(parent)

    override fun onBindViewHolder(item: ListItem.Game, viewHolder: GameViewHolder, payloads: MutableList<Any>) {
        bindViewHolder(item, viewHolder, payloads)
    }

    private fun createViewHolder(parent: ViewGroup): GameDelegate.GameViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself; parent is passed so
        // the layout params are resolved against it.
        val view = inflater.inflate(R.layout.item_game, parent, false)
        return GameViewHolder(view, gameClickListener)
    }

    private fun bindViewHolder(item: ListItem.Game, holder: GameViewHolder, payloads: MutableList<Any>) {
        // payloads are not passed on, so every bind, partial or full, redraws the image, title and
        // next-event text.
        return holder.bind(item)
    }

    class GameViewHolder(view: View,
                         private val gameClickListener: (Int) -> Unit): RecyclerView.ViewHolder(view) {
        private val image: ImageView = view.findViewById(R.id.image)
        private val title: TextView = view.findViewById(R.id.title)
        private val nextEvent: TextView = view.findViewById(R.id.next_event)

        /**
         * Label strings are resolved once per holder from the view's resources rather than on each
         * bind.
         */
        private val nextEventLabel = view.resources.getString(R.string.next_event)
        private val toBeDiscussedLabel = view.resources.getString(R.string.to_be_discussed)
        private val noUpcomingEventsLabel = view.resources.getString(R.string.no_upcoming_events)

        init {
            view.setOnClickListener {
                // adapterPosition is read at tap time, so it follows later inserts and removals;
                // it can be RecyclerView.NO_POSITION while the row is being removed.
                gameClickListener(adapterPosition)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(item: ListItem.Game) {
            Glide.with(image.context)
                .load(item.image)
                .apply(GlideOptions.defaults)
                .into(image)
            title.text = item.name
            // featured takes priority over upcoming: a featured game whose upcoming is "X" still
            // shows the next-event label followed by the to-be-discussed label, and only a
            // non-featured game with non-empty upcoming shows that string.
            if (item.featured) {
                nextEvent.text = "$nextEventLabel $toBeDiscussedLabel"
            } else if (item.upcoming.isNotEmpty()) {
                nextEvent.text = "$nextEventLabel ${item.upcoming}"
            } else {
                nextEvent.text = noUpcomingEventsLabel
            }
        }
    }
}
