/*
 * Binds a list of download tasks, shared with the caller, into RecyclerView rows showing cover,
 * title, status and progress, plus a checkbox for an edit-mode selection. A parallel flags list
 * holds each row's checked state by position, and selectedCount tracks how many are checked;
 * changes to the selection are reported through the selection listener. The caller changes the
 * items list and then calls onItemsAdded or onItemRemoved so flags stays aligned with items, while
 * resetFlags rebuilds flags from scratch. Row clicks go to the item-click listener when one is set
 * and otherwise toggle the row's checkbox.
 */
package com.d4.videodownloader.downloading

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.R

import java.util.concurrent.CopyOnWriteArrayList

import unnamed.DensityUtils
import unnamed.DownloadingTask
import unnamed.TaskType

class DownloadingAdapter(
    private val hostFragment: Fragment,
    private val items: CopyOnWriteArrayList<DownloadingTask>
) : RecyclerView.Adapter<DownloadingAdapter.ViewHolder>() {
    /**
     * Checkbox选中标识
     */
    val flags = ArrayList<Boolean>(items.size)
    /**
     * Kept in step with flags by the checkbox listener, onItemRemoved, selectAll and resetFlags
     * rather than recounted.
     */
    private var selectedCount = 0 // 已勾选的数量

    /**
     * When false, every bound row hides its checkbox; setEditMode rebinds all rows so they pick up
     * the change.
     */
    private var editMode = false

    private var onItemClickListener: ((position: Int) -> Unit)? = null

    private var onSelectionChangedListener: ((selectedCount: Int) -> Unit)? = null

    /**
     * Starts with one unchecked flag per item present at construction.
     */
    init {
        repeat(items.size) {
            flags.add(false)
        }
    }

    /**
     * 为新增的条目补齐选中标识并通知刷新
     */
    fun onItemsAdded() {
        val firstNew = flags.size
        // New items are taken as appended at the end: with 3 flags and 5 items, added is 2 and
        // rows 3 and 4 are inserted unchecked.
        val added = itemCount - flags.size      // flags和items不同步的数量
        repeat(added) {
            flags.add(false)
        }

        DownloaderApp.verboseLogger?.log("addData: fs:$firstNew, itemCount: $itemCount, c:$added, flags:$flags")

        notifyItemRangeInserted(firstNew, added)

        onSelectionChangedListener?.invoke(selectedCount)
    }

    fun onItemRemoved(position: Int) {
        // The flag is read before removeAt so that removing a checked row lowers selectedCount.
        if (flags[position]) {   // 删除的是已勾选的删除
            selectedCount --
            onSelectionChangedListener?.invoke(selectedCount)
        }

        flags.removeAt(position)

        notifyItemRemoved(position)

        notifyItemRangeChanged(position, 1)    // 刷新视图

        DownloaderApp.verboseLogger?.log("delete:$position, fs:${flags.size}, flags:$flags")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_downloading, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[holder.absoluteAdapterPosition]

        val options: RequestOptions
        // Kind 2 gets the audio placeholder and any other kind the video one; both round the
        // corners by 10dp converted to pixels.
        if (TaskType.getKind(item.type) != 2) {
            options = RequestOptions()
                .transform(RoundedCorners(DensityUtils.dpToPx(hostFragment.requireContext(), 10f)))
                .placeholder(R.mipmap.cover_placeholder_video)
        } else {
            options = RequestOptions()
                .transform(RoundedCorners(DensityUtils.dpToPx(hostFragment.requireContext(), 10f)))
                .placeholder(R.mipmap.cover_placeholder_audio)
        }

        Glide.with(hostFragment)
            .load(item.thumbnail)
            .apply(options)
            .into(holder.cover)
        holder.titleText.text = item.title

        holder.sizeText.text = item.status

        holder.progressBar.progress = item.progress

        holder.checkBox.isVisible = editMode

        // Detaching the old listener first keeps the isChecked restore below from firing a
        // previous binding's listener and changing selectedCount.
        holder.checkBox.setOnCheckedChangeListener(null)
        // Tasks are appended off the main thread, so a layout may bind a row before addedEvent
        // reaches onItemsAdded.
        while (holder.absoluteAdapterPosition >= flags.size) flags.add(false)
        holder.checkBox.isChecked = flags[holder.absoluteAdapterPosition]
        holder.checkBox.setOnCheckedChangeListener {_, isChecked ->
            if (holder.absoluteAdapterPosition > -1) {
                flags[holder.absoluteAdapterPosition] = isChecked
                if (isChecked) {
                    selectedCount++
                } else {
                    selectedCount--
                }
                onSelectionChangedListener?.invoke(selectedCount)
            }
        }

        holder.itemView.setOnClickListener {
            // With an item-click listener set, the click goes to it with the row's position;
            // otherwise the checkbox is toggled, which runs the checked-change listener above.
            onItemClickListener?.also {
                it(holder.absoluteAdapterPosition)
            } ?: run {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * This clears every flag and the selected count with them.
     */
    fun resetFlags() {
        // Rebuilds flags at the current item count, so this also realigns flags if they have
        // drifted from items.
        flags.clear()
        repeat(items.size) {
            flags.add(false)
        }
        selectedCount = 0
        notifyDataSetChanged()
        onSelectionChangedListener?.invoke(selectedCount)
    }

    fun selectAll(check: Boolean) {
        // Checking all counts every flag, so selectedCount equals flags.size.
        selectedCount = if (check) {
            flags.size
        } else {
            0
        }
        repeat(flags.size) {
            flags[it] = check
        }
        // Passing a payload makes RecyclerView rebind the existing holders in place rather than
        // treating the rows as fully replaced.
        notifyItemRangeChanged(0, itemCount, 0)

        onSelectionChangedListener?.invoke(selectedCount)
    }

    fun setOnItemClickListener(listener: ((position: Int) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setOnSelectionChangedListener(listener: ((selectedCount: Int) -> Unit)?) {
        onSelectionChangedListener = listener
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyItemRangeChanged(0, itemCount, 0)     // 刷新所有项目
    }

    fun refreshItem(position: Int) {
        // Positions outside the flags range are ignored rather than passed to RecyclerView.
        if (position >= 0 && position < flags.size) {
            notifyItemChanged(position, 0)
        }
    }

    /**
     * Looks up the row views once per inflated item_downloading layout, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.cover)
        val titleText: TextView = view.findViewById(R.id.item_media_title)
        val sizeText: TextView = view.findViewById(R.id.size_text)
        val progressBar: ProgressBar = view.findViewById(R.id.download_progress)
        val checkBox = view.findViewById<CheckBox>(R.id.checkbox_download)
    }
}
