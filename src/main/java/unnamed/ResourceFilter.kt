/*
 * Copies every format whose URL passes UrlValidator into videoList, marked type 1. It always
 * returns true, and the !! throws if formats is null.
 */
package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper

/**
 * 过滤出有效的资源链接
 */
class ResourceFilter : FormatFilter {
    override fun filter(
        wrapper: ParseListWrapper,
        websiteName: CharSequence
    ): Boolean {
        for (resource in wrapper.data.formats!!) {
            if (UrlValidator.isValid(resource.url)) {
                resource.type = 1
                wrapper.videoList.add(resource)
            }
        }
        return true
    }
}
