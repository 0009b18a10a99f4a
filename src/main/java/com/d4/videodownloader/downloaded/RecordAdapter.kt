/*
 * Binds task records to downloaded-item rows, showing cover, title, size and duration, and tracks
 * multi-selection in checkedStates, which lines up with items by index. The owner changes items
 * itself and then calls addItems or removeItem, so that checkedStates and the RecyclerView
 * notifications follow. selectedCount is kept in step by the checkbox listener, removeItem and
 * selectAll, and each change is reported through onSelectionChanged. Switching selectionMode
 * rebinds every row to show or hide its checkbox.
 */
package com.d4.videodownloader.downloaded

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.d4.videodownloader.R
import unnamed.DensityUtils
import unnamed.TaskType
import unnamed.ByteSizeFormatter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import unnamed.TaskRecord
import unnamed.TimeFormatter
import unnamed.setOnSafeClickListener

class RecordAdapter(private val fragment: Fragment, private val items: ArrayList<TaskRecord>): RecyclerView.Adapter<RecordAdapter.ViewHolder>() {

    val checkedStates = ArrayList<Boolean>(items.size)
    private var selectedCount = 0

    var selectionMode = false
        set(value) {
            field = value
            // Rebinds all rows with a payload so that checkbox visibility updates; checked states
            // are kept.
            notifyItemRangeChanged(0, itemCount, 0)
        }
    var onItemClick: ((Int) -> Unit)? = null
    var onSelectionChanged: ((Int) -> Unit)? = null
    var onShareClick: ((Int) -> Unit)? = null

    init {
        for (i in items.indices) {
            checkedStates.add(false)
        }
    }

    /**
     * items must already hold the new records from positionStart on. Example: 5 rows plus 3 new
     * gives an insert at 5..7 and a rebind of items.size - 5 = 3 rows.
     */
    fun addItems(positionStart: Int, itemCount: Int) {
        for (i in 0 until itemCount) {
            checkedStates.add(false)
        }
        notifyItemRangeInserted(positionStart, itemCount)
        notifyItemRangeChanged(positionStart, items.size - positionStart)
    }

    fun removeItem(position: Int) {
        // Must be called after the item has already been removed from items, so that both lists
        // stay aligned. A checked row leaves the selected count with it.
        if (checkedStates.removeAt(position)) {
            selectedCount -= 1
            onSelectionChanged?.invoke(selectedCount)
        }
        notifyItemRemoved(position)
    }

    class ViewHolder(itemview: View): RecyclerView.ViewHolder(itemview) {
        val cover: ImageView = itemview.findViewById(R.id.cover)
        val title: TextView = itemview.findViewById(R.id.item_media_title)
        val sizeText: TextView = itemview.findViewById(R.id.size_text)
        val timeText: TextView = itemview.findViewById(R.id.time_text)
        val checkBox: CheckBox = itemview.findViewById(R.id.checkbox_download)
        val shareIcon: ImageView = itemview.findViewById(R.id.share_icon)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads the holder's current adapter position, not the position argument. The listeners
        // below also read it when the event fires, so they follow rows that have shifted after
        // inserts or removals.
        val task = items[holder.absoluteAdapterPosition]
        // 显示封面图
        val requestOptions = if (TaskType.getKind(task.type) != 2) {
            RequestOptions().transform(RoundedCorners(DensityUtils.dpToPx(fragment.requireContext(), 10f)))
                .placeholder(R.mipmap.cover_placeholder_video)
        } else {
            RequestOptions().transform(RoundedCorners(DensityUtils.dpToPx(fragment.requireContext(), 10f)))
                .placeholder(R.mipmap.cover_placeholder_audio)
        }
        Glide.with(fragment)
            .load(task.thumbnail)
            .apply(requestOptions)
            .into(holder.cover)
        // 视频标题
        holder.title.text = task.title
        // 视频大小
        holder.sizeText.text = ByteSizeFormatter.format(task.size)
        // 视频时长
        holder.timeText.text = TimeFormatter.format(task.duration.toLong())
        // 可见性
        holder.checkBox.visibility = if (selectionMode) View.VISIBLE else View.GONE
        // checkbox选中状态
        holder.checkBox.setOnCheckedChangeListener(null)
        // Pads checkedStates with an unchecked entry when this row lies past its end.
        if (holder.absoluteAdapterPosition >= checkedStates.size) {
            checkedStates.add(false)
        }
        // The listener was cleared just above, so setting the checked state on a recycled holder
        // does not fire its old listener and change selectedCount. This is also why rebinding from
        // selectAll does not count rows twice.
        holder.checkBox.isChecked = checkedStates[holder.absoluteAdapterPosition]
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            checkedStates[holder.absoluteAdapterPosition] = isChecked
            if (isChecked) {
                selectedCount += 1
            } else {
                selectedCount -= 1
            }
            onSelectionChanged?.invoke(selectedCount)
        }
        // 点击事件
        holder.itemView.setOnClickListener {
            // invoke returns Unit, so the run block runs only when onItemClick is null. In that
            // case a tap toggles the checkbox, and the toggle goes through the listener above.
            onItemClick?.invoke(holder.absoluteAdapterPosition) ?: run {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
            }
        }
        // 分享点击事件
        holder.shareIcon.setOnSafeClickListener {
            onShareClick?.invoke(holder.absoluteAdapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_downloaded, parent, false)
        return ViewHolder(view)
    }

    fun selectAll(select: Boolean) {
        // Sets the count to the full number of states, then rebinds every row so that the
        // checkboxes show the new value without firing their listeners.
        selectedCount = if (select) checkedStates.size else 0
        for (i in checkedStates.indices) {
            checkedStates[i] = select
        }
        notifyItemRangeChanged(0, itemCount, 0)
        onSelectionChanged?.invoke(selectedCount)
    }
}
