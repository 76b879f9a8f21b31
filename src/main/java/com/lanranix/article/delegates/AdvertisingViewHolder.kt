/*
 * Shows an advertising entry in the large article layout, reusing its views but hiding the video,
 * share, bookmark, source and rating parts so only the image, title and an advertising label
 * remain. A click anywhere on the row goes to the article listener with the holder's current
 * adapter position. Each bind also reports the position to the show listener, so that listener
 * runs every time the row is bound or rebound, not once per advertisement.
 */
package com.lanranix.article.delegates

import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lanranix.R
import com.lanranix.model.ListItem
import com.lanranix.utils.GlideOptions

class AdvertisingViewHolder(itemView: View,
                            private val articleClickListener: (View, Int) -> Unit,
                            private val advertisingShowListener: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
    private val imageView: ImageView = itemView.findViewById(R.id.image)
    private val videoGroup: Group = itemView.findViewById(R.id.videoGroup)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    /**
     * The safe cast leaves this null when the view with that id is not an ImageView, and the later
     * call skips it then.
     */
    private val shareView = itemView.findViewById<View>(R.id.share) as? ImageView
    private val bookmarkCheckBox: CheckBox = itemView.findViewById(R.id.bookmark)
    private val bookmarkClickable: View = itemView.findViewById(R.id.bookmark_clickable)
    private val ratingView: View = itemView.findViewById(R.id.rating)
    private val sourceView: TextView = itemView.findViewById(R.id.source)
    private val timeView: TextView = itemView.findViewById(R.id.time)

    init {
        itemView.setOnClickListener { v -> articleClickListener(v, adapterPosition) }
    }

    fun bind(item: ListItem.Article) {
        advertisingShowListener(adapterPosition)

        // These are hidden on every bind, so a row never shows article-only controls.
        videoGroup.visibility = View.GONE
        shareView?.visibility = View.GONE
        bookmarkCheckBox.visibility = View.GONE
        bookmarkClickable.visibility = View.GONE
        sourceView.visibility = View.GONE
        ratingView.visibility = View.GONE

        val url = item.image
        Glide.with(imageView.context)
                .load(url)
                .apply(GlideOptions.defaults)
                .into(imageView)
        titleView.setText(item.title)
        // The time slot shows a fixed advertising label instead of a formatted time.
        timeView.setText(R.string.advertising)
    }
}
