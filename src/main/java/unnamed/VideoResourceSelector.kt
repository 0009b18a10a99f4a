/*
 * Trims a wrapper's video list to one resource per height tier. Resources are bucketed by height,
 * groups are sorted ascending with the null-height group first, then walked from tallest down.
 * Each group at 480 or above gives its lowest resource by Resource's own ordering. If no group
 * reaches 480, only the top group gives one.
 */
package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper
import com.d4.videodownloader.sheet.bean.Resource
import java.util.Collections

class VideoResourceSelector : FormatFilter {
    override fun filter(wrapper: ParseListWrapper, websiteName: CharSequence) : Boolean {
        val groups = groupByHeight(wrapper.videoList)
        // 排序
        groups.sort()
        val resources = ArrayList<Resource>()

        // 从高到低，每个 480 及以上的分组各取一个最小的资源；若没有，则只取最高的一组
        var found480p = false
        // Example: heights 360, 720, 1080 yield picks from 1080 and 720, then 360 ends the loop;
        // heights 240, 360 yield only a 360 pick.
        for (i in (groups.size - 1) downTo 0) {
            val group = groups[i]
            if (group.height != null && group.height >= 480) {
                found480p = true
                moveLowestToFront(group.resources)
                // Index 0 exists because groupByHeight creates each group with one resource.
                resources.add(group.resources[0])
            } else {
                if (!found480p) {
                    moveLowestToFront(group.resources)
                    resources.add(group.resources[0])
                }
                // Groups are ascending, so once one is null or below 480, every remaining group is
                // too.
                break
            }
        }
        resources.sort()
        // The list is replaced outright, and true is returned for any input; an empty list stays
        // empty.
        wrapper.videoList = resources
        return true
    }

    fun groupByHeight(resources: ArrayList<Resource>): ArrayList<HeightGroup> {
        val groups = ArrayList<HeightGroup>()

        for (resource in resources) {
            val height = resource.height
            var groupResources = findGroup(groups, height)
            if (groupResources == null) {
                groupResources = ArrayList()
                groupResources.add(resource)
                groups.add(HeightGroup(height, groupResources))
            } else {
                groupResources.add(resource)
            }
        }
        return groups
    }

    /**
     * Moves only the minimum into slot 0; the other resources stay in place except the one swapped
     * out.
     */
    fun moveLowestToFront(resources: ArrayList<Resource>) {
        if (resources.size < 2) {
            return
        }
        var minIndex = 0
        var min = resources[0]
        for (i in 1..<resources.size) {
            val resource = resources[i]
            if (min.compareTo(resource) > 0) {
                min = resources[i]
                minIndex = i
            }
        }
        if (minIndex != 0) {
            Collections.swap(resources, 0, minIndex)
        }
    }

    fun findGroup(
        groups: ArrayList<HeightGroup>,
        height: Int?
    ): ArrayList<Resource>? {
        for (group in groups) {
            // Null heights equal each other, so all height-less resources share one group.
            if (group.height == height) {
                return group.resources
            }
        }
        return null
    }

    class HeightGroup(val height: Int?, val resources: ArrayList<Resource>) :
        Comparable<HeightGroup> {
        override fun compareTo(other: HeightGroup): Int {
            return if (this.height == null) {
                if (other.height == null) {
                    -1
                } else {
                    -1
                }
            } else {
                if (other.height == null) {
                    1
                } else {
                    this.height - other.height
                }
            }
        }
    }
}
