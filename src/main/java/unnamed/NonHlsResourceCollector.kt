package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper

class NonHlsResourceCollector : FormatFilter {
    override fun filter(request: ParseListWrapper, websiteName: CharSequence): Boolean {
        // Throws if formats is null; non-HLS items become type 1 and join videoList.
        request.data.formats!!.run {
            forEach { item ->
                if (!MimeTypes.isHls(item.url)) {
                    item.type = 1;request.videoList.add(item)
                }
            }
        }
        // Always reports a match.
        return true
    }
}
