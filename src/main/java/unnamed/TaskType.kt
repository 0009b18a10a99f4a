package unnamed

import com.d4.videodownloader.sheet.bean.HttpHeaders

/**
 * Reads and sets TaskRecord.type: the media kind in the low four bits (1 video, 2 audio) and flags
 * above them.
 */
object TaskType {
    /**
     * The kind takes values 0 to 15, so every flag must sit at 0x10 or above.
     */
    private const val KIND = 0x0F

    /** A video part and an audio part to merge into one file. */
    private const val MERGE = 0x10

    /** HLS: the playlists are split into segments and joined at the end; set before the split. */
    private const val HLS = 0x20

    /** The playlists are split and their segments saved. */
    private const val PARSED = 0x40

    /** Formats without a format id, which a re-parse cannot match. */
    private const val LOCAL = 0x80

    fun getKind(type: Int) = type and KIND

    /**
     * For example, video kind 1 gives 0x11.
     */
    fun toCombinedType(kind: Int) = kind or MERGE

    /** An audio download has no flags. */
    fun toAudioType(kind: Int) = kind

    /**
     * Only the bit is tested, so the kind bits are ignored.
     */
    fun needsMerge(type: Int) = type and MERGE != 0

    /** A joined HLS stream is one part of a merge, so it keeps its part's name. */
    fun hasPartialFlag(type: Int) = needsMerge(type)

    /**
     * This is the same bit that isHls reads, so a pending task already counts as HLS.
     */
    fun markPendingParse(type: Int) = type or HLS

    fun isPendingParse(type: Int) = type and HLS != 0

    fun isHls(type: Int) = type and HLS != 0

    /**
     * PARSED is a separate bit, and HLS stays set after this call.
     */
    fun markParsed(type: Int) = type or PARSED

    fun isParsed(type: Int) = type and PARSED != 0

    fun isLocal(type: Int) = type and LOCAL != 0

    /**
     * Null headers give a new empty map on each call.
     */
    fun buildHeaders(headers: HttpHeaders?): HashMap<String, String> = headers?.toHeaderMap() ?: HashMap()
}
