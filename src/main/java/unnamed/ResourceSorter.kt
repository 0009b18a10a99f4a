/*
 * Sorts each parsed format into the wrapper's audio or video list by its codec fields, where a
 * codec equal to "none" means that stream is absent. Formats whose codecs are both "none" are
 * dropped, and combined formats also go to videoList.
 */
package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper
import com.d4.videodownloader.sheet.bean.Resource

/**
 * ResourceSorter
 *
 *
 * 用于对Resource进行分选
 */
class ResourceSorter : FormatFilter {


    /**
     * Appends to the existing lists without clearing them. Throws if formats is null, and always
     * returns false.
     */
    override fun filter(wrapper: ParseListWrapper, websiteName: CharSequence): Boolean {
        val resources: List<Resource> = wrapper.data.formats!!
        for (resource in resources) {

            if (resource.acodec != null && "none" == resource.acodec) {
                // neither audio nor video: skip
                if (resource.vcodec != null && "none" == resource.vcodec) {
                    continue
                }
                // video without audio
                resource.type = 2
                wrapper.videoList.add(resource)

            } else if (resource.vcodec != null && "none" == resource.vcodec) {
                // audio without video
                resource.type = 0
                wrapper.audioList.add(resource)
            } else {
                // audio and video
                resource.type = 1
                wrapper.videoList.add(resource)

            }

        }

        return false
    }
}
