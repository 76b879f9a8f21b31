/*
 * Shows one regular article in the large layout: an image loaded through Glide, a title colored by
 * read state, a bookmark checkbox, an optional share button, a video badge, the source, a
 * formatted time and an optional rating badge. Listeners are attached once when the holder is
 * created and read adapterPosition at click time, so they report the row's current position after
 * moves. bind does a full refresh and reuses bindPayloads for the title and bookmark parts, which
 * are also the only parts a partial update touches.
 */
package com.lanranix.article.delegates

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lanranix.R
import com.lanranix.model.ListItem
import com.lanranix.utils.AppUtils
import com.lanranix.utils.GlideOptions

class ArticleViewHolder(itemView: View,
                        private val articleClickListener: (View, Int) -> Unit,
                        private val bookmarkClickListener: (View, Int) -> Unit,
                        private val shareClickListener: (View, Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
    private val imageView: ImageView = itemView.findViewById(R.id.image)
    private val videoGroup: Group = itemView.findViewById<Group>(R.id.videoGroup)
    private val titleView: TextView = itemView.findViewById<TextView>(R.id.title)
    /**
     * The safe cast leaves this null when the view with that id is not an ImageView, and the
     * listener setup below is then skipped.
     */
    private val shareView = itemView.findViewById<View>(R.id.share) as? ImageView
    private val bookmarkCheckBox: CheckBox = itemView.findViewById(R.id.bookmark)
    private val bookmarkClickable: View = itemView.findViewById(R.id.bookmark_clickable)
    private val ratingView: View = itemView.findViewById<View>(R.id.rating)
    private val sourceView: TextView = itemView.findViewById<TextView>(R.id.source)
    private val timeView: TextView = itemView.findViewById<TextView>(R.id.time)
    private val resources: Resources = itemView.getResources()
    private val context: Context = itemView.getContext()

    init {
        itemView.setOnClickListener { v ->
            articleClickListener(v, adapterPosition)
        }
        // The click area toggles the checkbox first and then passes the checkbox itself, already
        // in its new state, to the listener; for example, an unchecked box is checked before
        // bookmarkClickListener runs.
        bookmarkClickable.setOnClickListener {
            bookmarkCheckBox.setChecked(!bookmarkCheckBox.isChecked())
            bookmarkClickListener(bookmarkCheckBox, adapterPosition)
        }
        shareView?.setOnClickListener {
            shareClickListener(it, adapterPosition)
        }
    }

    fun bind(item: ListItem.Article) {
        val url = item.image
        Glide.with(imageView.context)
                .load(url)
                .apply(GlideOptions.defaults)
                .into(imageView)
        // Passing both markers makes every full bind set the title, its color and the bookmark
        // state.
        bindPayloads(item, listOf("title", "bookmark"))
        // Visibility is set on both branches because a recycled holder may still show the previous
        // row's badge.
        videoGroup.visibility = if (item.hasVideo) View.VISIBLE else View.GONE
        sourceView.text = item.source
        timeView.text = AppUtils.formatTime(item.time, resources, item.timeFormat)
        if (item.hasRating) {
            ratingView.visibility = View.VISIBLE
            // -1 means there is no rating color, so only the border is shown
            if (item.ratingColor == -1) {
                ratingView.setBackgroundResource(R.drawable.rating_border)
            } else {
                // A new drawable is made on each bind, filled with the article's color and with an
                // 8-pixel corner radius.
                val drawable = GradientDrawable()
                drawable.cornerRadius = 8f
                drawable.setColor(item.ratingColor)
                ratingView.background = drawable
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout of rated and
            // unrated rows stays the same.
            ratingView.visibility = View.INVISIBLE
        }
    }

    fun bindPayloads(item: ListItem.Article, payloads: List<Any>) {

        if (payloads.contains("title")) {
            // Read articles get a grey title and unread ones a black title.
            val color = if (item.isViewed) R.color.grey_500 else R.color.black
            titleView.setText(item.title)
            titleView.setTextColor(ContextCompat.getColor(context, color))
        }

        // setChecked here does not call bookmarkClickListener, because that listener only runs
        // from the click area.
        if (payloads.contains("bookmark")) {
            bookmarkCheckBox.setChecked(item.isBookmarked)
        }
    }
}
