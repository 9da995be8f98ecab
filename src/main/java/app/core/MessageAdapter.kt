/*
 * RecyclerView adapter that shows a mutable list of chat messages, picking a layout and a bind
 * method from each message's type code. Types 0 and 1 are text, 2 a date header, 3 typing, 4 and 5
 * images, 6 and 7 files, and 8 an alert. onCreateViewHolder and onBindViewHolder must agree on
 * these codes. Holders find their views by id, so any view may be missing. Bind methods reset
 * links, selection and click listeners because a holder can be reused for another message.
 */
package app.core

import android.content.Context
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.seldano.chat.data.Message
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

internal class MessageAdapter(
    private val context: Context,
    private val messages: MutableList<Message>,
) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    fun clearMessages() {
        messages.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun getItemViewType(
        position: Int,
    ): Int {
        val item = messages[position]
        return item.type
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MessageViewHolder {
        // Unknown codes fall back to the alert layout. Files reuse the text layouts, so types 6
        // and 7 get the same message, time and status views as 0 and 1.
        val layout = when (viewType) {
            0 -> R.layout.mediquo_item_message_mine
            1 -> R.layout.mediquo_item_message_their
            2 -> R.layout.mediquo_item_date
            3 -> R.layout.mediquo_item_typing
            4 -> R.layout.mediquo_item_image_mine
            5 -> R.layout.mediquo_item_image_their
            6 -> R.layout.mediquo_item_message_mine
            7 -> R.layout.mediquo_item_message_their
            8 -> R.layout.mediquo_item_alert
            else -> R.layout.mediquo_item_alert
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return MessageViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: MessageViewHolder,
        position: Int,
    ) {
        val item = messages[position]
        // Type 3 and any unlisted code have no branch, so nothing is bound. Alerts (8) pass null
        // time and status, which hides those views where the layout has them.
        when (item.type) {
            2 -> {
                holder.bindDate(item.time)
            }

            0,
            1,
            -> {
                holder.bindText(item.time, item.status, item.string)
            }

            4,
            5,
            -> {
                holder.bindImage(item.time, item.status, item.thumbUrl, item.imageUrl, item.imageWidth, item.imageHeight)
            }

            6,
            7,
            -> {
                holder.bindFile(item.time, item.status, item.fileName, item.fileUrl, item.fileSize)
            }

            8 -> {
                holder.bindText(null, null, item.string)
            }
        }
    }

    inner class MessageViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Each view is found by id and cast with as?, so a layout without it gives null and the
         * bind methods skip that view.
         */
        private val messageView = view.findViewById<View>(R.id.message) as? TextView
        private val imageView = view.findViewById<View>(R.id.image) as? ImageView
        private val timeView = view.findViewById<View>(R.id.message_time) as? TextView
        private val statusView = view.findViewById<View>(R.id.message_status) as? ImageView
        private val loadingView = view.findViewById<View>(R.id.loading) as? ProgressBar

        /**
         * Status 0 shows the progress bar in place of the icon, 1 shows a single check, and 2 and
         * 3 both show the double check. Null hides the icon, and other values leave the views
         * unchanged. Nothing happens when the layout has no status view.
         */
        private fun bindStatus(status: Int?) {
            statusView?.let { view ->
                status?.let {
                    when (it) {
                        0 -> {
                            loadingView?.visibility = View.VISIBLE
                            view.visibility = View.GONE
                        }
                        1 -> {
                            loadingView?.visibility = View.GONE
                            view.setImageResource(R.drawable.mediquo_check)
                            view.visibility = View.VISIBLE
                        }
                        2 -> {
                            loadingView?.visibility = View.GONE
                            view.setImageResource(R.drawable.mediquo_check_double)
                            view.visibility = View.VISIBLE
                        }
                        3 -> {
                            loadingView?.visibility = View.GONE
                            view.setImageResource(R.drawable.mediquo_check_double)
                            view.visibility = View.VISIBLE
                        }
                    }
                } ?: run {
                    view.visibility = View.GONE
                }
            }
        }

        /**
         * Formats the millisecond timestamp as 24-hour HH:mm in the default locale, or hides the
         * time view when time is null.
         */
        private fun bindTime(time: Long?) {
            timeView?.let { view ->
                time?.let {
                    view.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(it)
                    view.visibility = View.VISIBLE
                } ?: run {
                    view.visibility = View.GONE
                }
            }
        }

        /**
         * Turns on auto-linking of all link kinds and text selection, and removes any item click
         * listener left by an earlier file binding of this holder.
         */
        fun bindText(time: Long?, status: Int?, message: String?) {
            messageView?.let { view ->
                view.autoLinkMask = Linkify.ALL
                view.setTextIsSelectable(true)
                itemView.setOnClickListener(null)
                view.text = message
                bindTime(time)
                bindStatus(status)
            }
        }

        /**
         * Needs the layout to contain the message view; shows the day, full month name and
         * four-digit year, with auto-linking off.
         */
        fun bindDate(time: Long?) {
            val view = messageView!!
            view.autoLinkMask = 0
            view.text = SimpleDateFormat("d MMMM, yyyy", Locale.getDefault()).format(time)
        }

        /**
         * Does nothing if any image field is null. With positive dimensions the view is 200dp wide
         * and keeps the image's aspect ratio. If 200dp is 400 px, a 1000 x 500 image gets height
         * (400 / 1000.0) * 500 = 200 px.
         */
        fun bindImage(
            time: Long?,
            status: Int?,
            thumbUrl: String?,
            imageUrl: String?,
            imageWidth: Long?,
            imageHeight: Long?,
        ) {
            imageView?.let { view ->
                if (thumbUrl == null || imageUrl == null || imageWidth == null || imageHeight == null) return
                val max = ScreenUtils.dpToPx(context, 200)
                if (imageWidth > 0 && imageHeight > 0) {
                    val width = max
                    val height = ((width / imageWidth.toDouble()) * imageHeight).toInt()
                    view.layoutParams.width = width
                    view.layoutParams.height = height
                    view.requestLayout()
                }
                when {
                    // A thumbnail whose trimmed, lowercased text starts with http is loaded as a
                    // URL; anything else is loaded as a local file path.
                    thumbUrl.trim { it <= ' ' }.lowercase().startsWith("http") -> {
                        Glide.with(context).load(thumbUrl).apply(ImageOptions.size(max, 0)).into(view)
                    }

                    else -> {
                        Glide.with(context).load(File(thumbUrl)).apply(ImageOptions.size(max, 0)).into(view)
                    }
                }
                // Tapping the image opens the full-size imageUrl, not the thumbnail.
                view.setOnClickListener {
                    ImageViewer.open(context, imageUrl)
                }
                bindTime(time)
                bindStatus(status)
            }
        }

        /**
         * Without a fileUrl, the name and formatted size appear as plain text with no click
         * action. With one, the name is underlined through HTML and tapping the whole item opens
         * the file.
         */
        fun bindFile(time: Long?, status: Int?, fileName: String?, fileUrl: String?, fileSize: Long?) {
            messageView?.let { view ->
                bindTime(time)
                bindStatus(status)
                view.autoLinkMask = 0
                view.setTextIsSelectable(false)
                itemView.setOnClickListener(null)
                when (fileUrl) {
                    null -> {
                        view.text = "$fileName (${FileUtils.formatSize(fileSize!!)}) "
                    }
                    else -> {
                        val html = "<u>$fileName</u> (${FileUtils.formatSize(fileSize)})"
                        val text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
                        view.text = text
                        itemView.setOnClickListener {
                            FileUtils.open(context, fileUrl, fileName)
                        }
                    }
                }
            }
        }
    }
}
