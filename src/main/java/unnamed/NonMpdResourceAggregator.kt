/*
 * Tags each format whose URL lacks an mpd extension as type 0 and adds it to the audio list; mpd
 * formats are skipped, and the result is always true.
 */
package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper

/**
 * 遍历所有资源，把非mpd的资源标记为类型0并加入音频列表
 */
class NonMpdResourceAggregator : FormatFilter {
    override fun filter(
        wrapper: ParseListWrapper,
        websiteName: CharSequence,
    ): Boolean {
        val data = wrapper.data
        // A null formats list throws here.
        data.formats!!.forEach {
            if (!MimeTypes.hasExtension(it.url, "mpd")) {
                it.type = 0
                wrapper.audioList.add(it)
            }
        }
        return true
    }
}
