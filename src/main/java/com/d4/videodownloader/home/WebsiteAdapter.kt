/*
 * Binds a fixed grid of sites from SiteRegistry, taking each row's name from siteNames and its
 * icon from getSiteIcons at the same index. Taps are reported as positions through
 * onItemClickListener. The icon list must be at least as long as siteNames and in the same order,
 * since the item count comes from siteNames alone.
 */
package com.d4.videodownloader.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.d4.videodownloader.R
import unnamed.SiteRegistry

class WebsiteAdapter : RecyclerView.Adapter<WebsiteAdapter.ViewHolder>() {

    /**
     * Set by the host; while it is null, taps do nothing.
     */
    var onItemClickListener: ((Int) -> Unit)? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.item_website_name)
        val iconView: ImageView = itemView.findViewById(R.id.item_website_icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_website, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleView.text = SiteRegistry.siteNames[position]
        holder.iconView.setImageResource(SiteRegistry.getSiteIcons()[position])

        // The listener captures the bind-time position; the list is fixed by SiteRegistry, so
        // positions do not shift after binding.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(position)
        }
    }

    override fun getItemCount(): Int {
        return SiteRegistry.siteNames.size
    }
}
