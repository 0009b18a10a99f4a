/*
 * Same pass as the aggregator but for video: each non-mpd format gets type 1 and joins videoList,
 * while mpd entries stay out.
 */
package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper

/**
 * 遍历所有资源，把非mpd的资源标记为类型1并加入视频列表
 */
class NonMpdResourceCollector : FormatFilter {
    override fun filter(
        wrapper: ParseListWrapper,
        websiteName: CharSequence,
    ): Boolean {
        val data = wrapper.data
        // A null formats list throws here.
        data.formats!!.forEach {
            if (!MimeTypes.hasExtension(it.url, "mpd")) {
                //说明是一个普通资源, 把他加入到视频列表中
                it.type = 1
                wrapper.videoList.add(it)
            }
        }
        return true
    }
}
