package unnamed

import com.d4.videodownloader.sheet.bean.ParseListWrapper

interface ParseComponent {
    fun parseWithRetry(url: String, title: String?): ParseListWrapper?
}
