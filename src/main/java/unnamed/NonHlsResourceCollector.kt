package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper

class NonHlsResourceCollector : FormatFilter {
    override fun filter(wrapper: ParseListWrapper, websiteName: CharSequence): Boolean {
        // Throws if formats is null; non-HLS items become type 1 and join videoList.
        wrapper.data.formats!!.run {
            forEach { item ->
                if (!MimeTypes.isHls(item.url)) {
                    // HLS items are dropped here, e.g. a.m3u8 is skipped while a.mp4 is added.
                    item.type = 1;wrapper.videoList.add(item)
                }
            }
        }
        // Always reports a match.
        return true
    }
}
