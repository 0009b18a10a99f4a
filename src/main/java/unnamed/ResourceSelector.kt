/*
 * Picks one audio format from a parsed list. Resources are grouped by extension, with HLS URLs
 * forced to m3u8. The group whose extension ranks best is moved to the front, and that group alone
 * replaces audioList once consecutive entries with equal abr are dropped. Remaining m3u8
 * extensions are then relabelled mp3. filter always returns true and leaves lists of zero or one
 * entry untouched.
 */
package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper
import com.d4.videodownloader.sheet.bean.Resource
import java.util.Collections

class ResourceSelector : FormatFilter {

    override fun filter(
        wrapper: ParseListWrapper,
        websiteName: CharSequence
    ): Boolean {
        if (wrapper.audioList.size <= 1) return true

        val resources = groupByExt(wrapper.audioList)

        if (resources.size > 1) {
            preferBestFormat(resources)
        }

        // step:去除相同音轨，只有一条才不去除
        wrapper.audioList = removeDuplicateResources(resources[0].value)
        // format
        wrapper.audioList.forEach {
            it.ext = it.ext?.replace("m3u8", "mp3")
        }

        return true
    }

    private fun removeDuplicateResources(list: ArrayList<Resource>): ArrayList<Resource> {
        if (list.size == 1) return list

        val iterator = list.iterator()
        // Only adjacent repeats are removed: abr values [128, 128, 64, 128] become [128, 64, 128].
        var cur = iterator.next().abr

        while (iterator.hasNext()) {
            val next = iterator.next()

            if (next.abr == cur) {
                iterator.remove()
            } else {
                cur = next.abr
            }
        }

        return list
    }

    private fun groupByExt(list: ArrayList<Resource>): ArrayList<ResourceGroup> {
        val result = ArrayList<ResourceGroup>()

        list.forEach { resource ->
            if (MimeTypes.isHls(resource.url)) {
                resource.ext = "m3u8"
            }
        }

        for (resource in list) {
            val ext = resource.ext
            // Groups keep first-seen order, so when no rank is lower the first resource's
            // extension wins.
            val found = findGroup(result, ext)

            if (found == null) {
                val newList = ArrayList<Resource>()
                newList.add(resource)
                result.add(ResourceGroup(ext, newList))
            } else {
                found.add(resource)
            }
        }

        return result
    }

    fun preferBestFormat(list: ArrayList<ResourceGroup>) {
        if (list.size < 2) return // 长度为 0 或 1 时不需要处理

        var index = 0
        var best = list[index]

        for (i in 1 until list.size) {
            // Lower rank wins and ties keep the earlier group: extensions [webm, m4a, mp3] rank 2,
            // 0, 3, so index 1 is swapped to the front.
            if (formatRank(best.ext) > formatRank(list[i].ext)) {
                best = list[i]
                index = i
            }
        }

        if (index != 0) {
            Collections.swap(list, 0, index)
        }
    }

    fun formatRank(ext: String?): Int {
        if (ext == null) return Int.MAX_VALUE
        // The array index is the preference, with m4a best; a null or unlisted extension ranks
        // Int.MAX_VALUE, below all of these.
        val rank = arrayOf("m4a", "mp4", "webm", "mp3", "m3u8")

        for (i in rank.indices) {
            if (ext == rank[i]) return i
        }

        return Int.MAX_VALUE
    }

    private fun findGroup(list: ArrayList<ResourceGroup>, ext: String?): ArrayList<Resource>? {
        list.forEach {
            if (it.ext == ext) {
                return it.value
            }
        }

        return null
    }

    class ResourceGroup(
        val ext: String?,
        val value: ArrayList<Resource>
    )
}
