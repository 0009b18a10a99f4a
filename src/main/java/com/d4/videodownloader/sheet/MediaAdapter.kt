/*
 * Lists Resource items as rows showing format, quality and size, each with a checkbox. A flags
 * list parallel to resources holds each row's checked state, and selectedPosition remembers the
 * last clicked row. Clicking a different row checks it, unchecks the previous one and redraws that
 * row. Because binding reads the checkbox from flags, the redrawn row shows unchecked.
 */
package com.d4.videodownloader.sheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.d4.videodownloader.R
import com.d4.videodownloader.sheet.bean.Resource
import unnamed.ByteSizeFormatter

class MediaAdapter(val resources: List<Resource>) :
    RecyclerView.Adapter<MediaAdapter.ViewHolder>() {
    /**
     * Indexed by adapter position and sized once to the resource count.
     */
    val flags: ArrayList<Boolean>
    /**
     * Null until the first click, then always the last clicked position, even after that row is
     * toggled off.
     */
    private var selectedPosition: Int?

    companion object {
        @JvmStatic
        fun onItemClick(holder: ViewHolder, self: MediaAdapter, view: View) {
            // The checkbox is not clickable itself, so the row click flips it by hand and flags
            // mirrors the change.
            holder.checkBox.setChecked(holder.checkBox.isChecked.not())
            try {
                // Trace: click row 2 with nothing selected sets flags[2] true and selected to 2. A
                // click on row 5 sets flags[5] true, clears flags[2], redraws row 2 and selects 5.
                // Clicking row 5 again only clears flags[5], and 5 stays selected.
                self.flags.set(
                    holder.absoluteAdapterPosition,
                    self.flags.get(holder.absoluteAdapterPosition).not()
                )
                // Only one item stays selected: clear the previously selected one
                if (self.selectedPosition == null || self.selectedPosition != holder.absoluteAdapterPosition) {
                    if (self.selectedPosition != null) {
                        self.flags.set(self.selectedPosition!!, false)
                        self.notifyItemChanged(self.selectedPosition!!)
                    }
                    self.selectedPosition = holder.absoluteAdapterPosition
                }
            } catch (e: Exception) {
                // A position of NO_POSITION (-1), from a holder no longer bound, makes flags
                // throw; that error is printed and the click ignored.
                e.printStackTrace()
            }
        }
    }

    init {
        flags = ArrayList<Boolean>(resources.size)
        for (i in resources.indices) {
            flags.add(false)
        }
        selectedPosition = null
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val resource = resources.get(position)
        // Type 0 shows bitrate, for example abr 128.7 shows "128kbps"; other types show height,
        // such as "720P". Without one, the text of a recycled row is cleared.
        holder.qualityText.setText("")
        if (resource.type == 0) {
            if (resource.abr != null) {
                // toInt() truncates, so 128.7 becomes 128.
                holder.qualityText.setText(resource.abr!!.toInt().toString() + "kbps")
            }
        } else {
            if (resource.height != null) {
                holder.qualityText.setText(resource.height!!.toString() + "P")
            }
        }
        holder.checkBox.setChecked(flags.get(holder.absoluteAdapterPosition))
        holder.typeText.setText(resource.ext)
        // Without a file size the text of a recycled row is cleared.
        holder.sizeText.setText("")
        if (resource.filesize != null) {
            holder.sizeText.setText(
                ByteSizeFormatter.format(
                    resource.filesize!!.toLong()
                )
            )
        }
        // A fresh listener is set on each bind; it reads the holder's position at click time, not
        // at bind time.
        holder.itemView.setOnClickListener({ onItemClick(holder, this@MediaAdapter, it) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_parse_result, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return resources.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val typeText: TextView
        val qualityText: TextView
        val sizeText: TextView
        val checkBox: CheckBox

        init {
            checkBox = view.findViewById<CheckBox>(R.id.checkbox)
            // With the checkbox not clickable, touches fall through to the row's click listener.
            checkBox.setClickable(false)
            typeText = view.findViewById<TextView>(R.id.media_type)
            qualityText = view.findViewById<TextView>(R.id.media_quality)
            sizeText = view.findViewById<TextView>(R.id.media_size)
        }
    }
}
