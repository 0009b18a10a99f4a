package unnamed

import com.d4.videodownloader.R

/** The [SiteRegistry] object is a utility that can be used to access the names, URLs, and
     hostnames of various websites supported by the app. */
object SiteRegistry {
    /**
     * The four arrays are parallel: index i in names, hosts, URLs and icons describes the same
     * site, so entries must be added, removed and reordered together.
     */
    private val SITE_NAMES = arrayOf(
        "YouTube", "Pornhub", "Bilibili", "Facebook", "Twitter", "Xvideos", "Spankbang",
        "Instagram", "Vimeo", "Soundcloud", "TikTok", "Xhamster", "BBC", "MixCloud",
        "Youtube Music", "Reddit",
    )

    /**
     * Each inner array lists the strings identifying one site. The YouTube patterns don't occur in
     * music.youtube.com URLs, so those URLs only match the YouTube Music entry.
     */
    private val SITE_HOSTS = arrayOf(
        arrayOf("www.youtube", "youtu.be", "m.youtube", "//youtube.com"),
        arrayOf("Pornhub"),
        arrayOf("Bilibili", "b23.tv"),
        arrayOf("Facebook", "fb.watch"),
        arrayOf("Twitter"),
        arrayOf("Xvideos"),
        arrayOf("Spankbang"),
        arrayOf("Instagram"),
        arrayOf("Vimeo"),
        arrayOf("Soundcloud"),
        arrayOf("TikTok"),
        arrayOf("Xhamster"),
        arrayOf("BBC"),
        arrayOf("MixCloud"),
        arrayOf("music.youtube"),
        arrayOf("Reddit"),
    )

    private val SITE_URLS = arrayOf(
        "https://www.youtube.com/",
        "https://pornhub.com/",
        "https://www.bilibili.com/",
        "https://www.facebook.com/",
        "https://twitter.com/",
        "https://www.xvideos.com/",
        "https://spankbang.com/",
        "https://www.instagram.com/",
        "https://vimeo.com/",
        "https://soundcloud.com/",
        "https://www.tiktok.com/",
        "https://xhamster.com/",
        "https://www.bbc.com/",
        "https://www.mixcloud.com/",
        "https://music.youtube.com/",
        "https://www.reddit.com/",
    )

    private val SITE_ICONS = arrayOf(
        R.mipmap.website_icon_youtube,
        R.mipmap.website_icon_pornhub,
        R.mipmap.website_icon_bilibili,
        R.mipmap.website_icon_facebook,
        R.mipmap.website_icon_twitter,
        R.mipmap.website_icon_xvideos,
        R.mipmap.website_icon_spankbang,
        R.mipmap.website_icon_instagram,
        R.mipmap.website_icon_vimeo,
        R.mipmap.website_icon_soundcloud,
        R.mipmap.website_icon_tiktok,
        R.mipmap.website_icon_xhamster,
        R.mipmap.website_icon_bbc,
        R.mipmap.website_icon_mixcloud,
        R.mipmap.website_icon_youtube_music,
        R.mipmap.website_icon_reddit,
    )

    /**
     * Returns the backing array itself, so a caller writing into it changes the registry for
     * everyone.
     */
    fun getSiteIcons(): Array<Int> {
        return SITE_ICONS
    }

    /** @return the groups of host names and keywords that identify each supported site. */
    val siteHosts: Array<Array<String>>
        get() = SITE_HOSTS

    val siteUrls: Array<String>
        get() = SITE_URLS


    val siteNames: Array<String>
        get() = SITE_NAMES

    /**
     * The index of the first site one of whose patterns occurs in the link, in any case, or -1.
     */
    fun indexOf(url: CharSequence): Int =
        SITE_HOSTS.indexOfFirst { hosts -> hosts.any { url.contains(it, ignoreCase = true) } }

}
