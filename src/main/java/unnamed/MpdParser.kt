/*
 * Reads an MPD XML manifest from a stream into MpdManifest, Period, AdaptationSet, Representation
 * and SegmentList objects. parse closes the stream when it finishes, turns off namespace
 * processing and moves to the root tag. Each parseX method then requires the parser to sit on its
 * own start tag and loops over child start tags. Known children go to the matching parseX or
 * readText, and other children are skipped whole by skipElement. Each child handler leaves the
 * parser on the child's end tag, so the first END_TAG a loop sees is its own element's closing
 * tag, and the loop returns there.
 */
package unnamed

import android.util.Xml
import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object MpdParser {
    /**
     * A null namespace in XmlPullParser.require means the namespace is not compared, so only the
     * event type and tag name are checked.
     */
    @JvmField
    val NAMESPACE: String? = null

    @Throws(XmlPullParserException::class, IOException::class)
    fun parse(inputStream: InputStream): MpdManifest {
        return inputStream.use {
            val parser = Xml.newPullParser()
            // With namespace processing off, getName returns the raw tag name, so tags are matched
            // by their literal text.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding lets the parser work out the character encoding from the input
            // itself.
            parser.setInput(it, null)
            // nextTag skips the prolog and whitespace to the root start tag, and parseMpd's
            // require then demands that it be MPD.
            parser.nextTag()
            parseMpd(parser)
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseAdaptationSet(parser: XmlPullParser): AdaptationSet {
        val representations = ArrayList<Representation>()
        var contentType: String? = null
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "AdaptationSet")
        while (true) {
            val event = parser.next()
            if (event != XmlPullParser.END_TAG) {
                // Text, comments and other non-tag events between children are passed over.
                if (parser.eventType != XmlPullParser.START_TAG) {
                    continue
                }
                val name = parser.name
                when {
                    // If several ContentComponent children occur, the last one sets contentType;
                    // with none, it stays null.
                    name == "ContentComponent" -> contentType = parseContentComponent(parser)
                    name == "Representation" -> representations.add(parseRepresentation(parser))
                    else -> skipElement(parser)
                }
            } else return AdaptationSet(contentType, representations)
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseContentComponent(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "ContentComponent")
        var attrValue = ""
        if (parser.name == "ContentComponent") {
            attrValue = parser.getAttributeValue(null, "contentType")
            // The element must be empty apart from whitespace: nextTag has to land on its end tag,
            // which the following require checks, and any other content raises
            // XmlPullParserException.
            parser.nextTag()
        }
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "ContentComponent")
        return attrValue
    }

    @Throws(XmlPullParserException::class, IOException::class)
    fun parseMpd(parser: XmlPullParser): MpdManifest {
        var baseUrl: String? = null
        var period: Period? = null
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "MPD")
        while (true) {
            val event = parser.next()
            if (event != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) {
                    continue
                }
                val name = parser.name
                when {
                    // A repeated BaseURL or Period replaces the earlier one, so only the last of
                    // each reaches MpdManifest.
                    name == "BaseURL" -> baseUrl = readText(parser)
                    name == "Period" -> period = parsePeriod(parser)
                    else -> skipElement(parser)
                }
            } else return MpdManifest(baseUrl, period)
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parsePeriod(parser: XmlPullParser): Period {
        val adaptationSets = ArrayList<AdaptationSet>()
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "Period")
        while (true) {
            val event = parser.next()
            if (event != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) {
                    continue
                }
                val name = parser.name
                when {
                    name == "AdaptationSet" -> adaptationSets.add(parseAdaptationSet(parser))
                    else -> skipElement(parser)
                }
            } else return Period(adaptationSets)
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseRepresentation(parser: XmlPullParser): Representation {
        var baseUrl: String? = null
        var segmentList: SegmentList? = null
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "Representation")
        val id = parser.getAttributeValue(null, "id")
        val mimeType = parser.getAttributeValue(null, "mimeType")
        val codecs = parser.getAttributeValue(null, "codecs")
        // A missing height gives null, while a value that is not an integer, such as "720p",
        // throws NumberFormatException out of parse.
        val height = parser.getAttributeValue(null, "height")?.toInt()
        while (true) {
            val event = parser.next()
            if (event != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) {
                    continue
                }
                val name = parser.name
                when {
                    name == "BaseURL" -> baseUrl = readText(parser)
                    name == "SegmentList" -> segmentList = parseSegmentList(parser)
                    else -> skipElement(parser)
                }
            } else return Representation(id, baseUrl, segmentList, mimeType, codecs, height)
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseSegmentList(parser: XmlPullParser): SegmentList {
        var initialization: String? = null
        // Segment URLs keep document order, one entry per SegmentURL child; a repeated
        // Initialization keeps only the last.
        val segmentUrls = ArrayList<String>()
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "SegmentList")
        while (true) {
            val event = parser.next()
            if (event != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) {
                    continue
                }
                val name = parser.name
                when {
                    name == "Initialization" -> initialization = parseInitialization(parser)
                    name == "SegmentURL" -> segmentUrls.add(parseSegmentUrl(parser))
                    else -> skipElement(parser)
                }
            } else return SegmentList(initialization, segmentUrls)
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseSegmentUrl(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "SegmentURL")
        var mediaUrl = ""
        if (parser.name == "SegmentURL") {
            mediaUrl = parser.getAttributeValue(null, "media")
            parser.nextTag()
        }
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "SegmentURL")
        return mediaUrl
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseInitialization(parser: XmlPullParser): String {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "Initialization")
        var sourceUrl = ""
        if (parser.name == "Initialization") {
            sourceUrl = parser.getAttributeValue(null, "sourceURL")
            parser.nextTag()
        }
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "Initialization")
        return sourceUrl
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun readText(parser: XmlPullParser): String {
        var text = ""
        // For an empty element such as <BaseURL/>, the next event is already its end tag, so the
        // result is "" and the parser stays on that end tag as its caller expects.
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.text
            parser.nextTag()
        }
        return text
    }

    // Removes the "range" parameter together with the separator before it, up to the next '&'.
    fun stripRangeParam(sb: StringBuilder) {
        // Needs "range" to occur at index 1 or later, since the character before it is deleted
        // too. Only the first occurrence is handled.
        var rangeIndex = sb.indexOf("range")
        var endIndex = sb.length
        for (i in rangeIndex until sb.length) {
            if (sb[i] == '&') {
                endIndex = i
                break
            }
        }
        // The pre-decrement extends the deletion one character to the left. For
        // "a=1&range=0-99&b=2", rangeIndex 4 becomes 3 and endIndex is 14, leaving "a=1&b=2". For
        // "x?range=5", no '&' follows, so the deletion runs from 1 to the end, leaving "x".
        sb.delete(--rangeIndex, endIndex)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    fun skipElement(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }
        // Depth counts open tags from the current one. For <a><b/></a>, starting on <a>: depth
        // goes 1, then 2 at <b>, 1 at </b>, and 0 at </a>, where the parser is left.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }
}
