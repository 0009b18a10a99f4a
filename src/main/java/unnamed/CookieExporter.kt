/*
 * Writes a site's cookies to a Netscape-format text file, "<site>_cookies.txt", under the external
 * "cookies" folder, and points a request at that file. saveCookies first copies matching rows from
 * the WebView's SQLite cookie database. Only when that database file is absent does it fall back
 * to CookieManager's cookie strings. Both writers open the file without append, so each run
 * replaces its contents. Rows are tab-separated: domain, subdomain flag, path, secure flag, expiry
 * in Unix seconds, name, value.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.webkit.CookieManager
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.sheet.bean.ParseListWrapper
import java.io.File
import java.io.FileWriter

class CookieExporter : RequestHandler {
    override fun handleRequest(request: SiteRequest): ParseListWrapper? {
        val websiteName = request.websiteName

        // Only these two names get a cookie file. For them cookiePath is set to the path
        // saveCookies writes to, even when saving threw and was only logged. The method returns
        // null in every case.
        if (websiteName == "Twitter" || websiteName == "Instagram") {
            val app = DownloaderApp.instance
            saveCookies(app, websiteName.toString())
            request.cookiePath =
                File(app.getExternalFilesDir("cookies"), "${websiteName}_cookies.txt").absolutePath
        }

        return null
    }

    @SuppressLint("Range")
    fun readCookiesFromDb(
        dbPath: String,
        website: String,
        block: ((host: String, samesite: Int, path: String, is_secure: Int, expires_utc: Long, name: String, value: String) -> Unit)?
    ) {
        // 直接读取系统webview Cookies 数据库
        val db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY)
        // The host is matched exactly as a dot-prefixed .com domain, so "Twitter" selects host_key
        // ".twitter.com"; rows stored under other hosts are not read.
        val cursor = db.rawQuery(
            "select * from cookies where host_key = ?",
            arrayOf(".${website.lowercase()}.com")
        )
        // Each row goes to block as it is read; with a null block the rows are read and dropped.
        cursor.use {
            while (cursor.moveToNext()) {
                val host = cursor.getString(cursor.getColumnIndex("host_key"))
                val samesite = cursor.getInt(cursor.getColumnIndex("samesite"))
                val path = cursor.getString(cursor.getColumnIndex("path"))
                val is_secure = cursor.getInt(cursor.getColumnIndex("is_secure"))
                val expires_utc = cursor.getLong(cursor.getColumnIndex("expires_utc"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val value = cursor.getString(cursor.getColumnIndex("value"))
                block?.invoke(host, samesite, path, is_secure, expires_utc, name, value)
            }
        }
        db.close()
    }

    fun saveCookies(context: Context, websiteName: String) {
        // The CookieManager path runs only when the database export returns false. An exception
        // from either path is logged and swallowed, so the caller gets no signal.
        try {
            if (!exportWebViewDbCookies(
                    context,
                    websiteName
                )
            ) writeCookieManagerCookies(context, websiteName)
        } catch (e: Exception) {
            DownloaderApp.appLogger?.logError(e)
        }
    }

    fun writeCookieManagerCookies(context: Context, websiteName: String): Boolean {
        val file = File(context.getExternalFilesDir("cookies"), "${websiteName}_cookies.txt")
        if (!file.exists()) {
            file.createNewFile()
        }

        // FileWriter empties the file before the cookie check, so a null cookie string leaves an
        // empty file and returns false.
        FileWriter(file).use {
            val cookieManager = CookieManager.getInstance()
            val cookies = cookieManager.getCookie("https://${websiteName}")
            if (cookies == null) return false
            // Names written from the bare-host lookup are collected here so the https loop below
            // skips them; that loop must run second for this to work.
            var subdomains: HashSet<String>? = null
            val hostCookies = cookieManager.getCookie(websiteName)
            it.append("# Netscape HTTP Cookie File").append('\n')
            if (hostCookies != null) {
                val list = hostCookies.split("; ").toTypedArray()
                subdomains = HashSet(list.size)
                list.forEach { cookie ->
                    val nv = cookie.split("=", limit = 2).toTypedArray()
                    // Expiry is now plus 3600 × 24 × 30 = 2,592,000 seconds, i.e. 30 days. Rows
                    // here get secure flag FALSE; rows from the https loop get TRUE.
                    it.append(websiteName)
                        .append('\t')
                        .append("TRUE")
                        .append('\t')
                        .append('/')
                        .append('\t')
                        .append("FALSE")
                        .append('\t')
                        .append((System.currentTimeMillis() / 1000 + 3600 * 24 * 30).toString())
                        .append('\t')
                        .append(nv[0])
                        .append('\t')
                        .append(nv.getOrElse(1) { "" })
                        .append('\n')
                    subdomains.add(nv[0])
                }
            }
            val list = cookies.split("; ").toTypedArray()
            list.forEach { cookie ->
                val nv = cookie.split("=", limit = 2).toTypedArray()
                // A null set means the bare-host lookup found nothing, so every https cookie is
                // written.
                if (null == subdomains || !subdomains.contains(nv[0])) {
                    it.append(websiteName)
                        .append('\t')
                        .append("TRUE")
                        .append('\t')
                        .append('/')
                        .append('\t')
                        .append("TRUE")
                        .append('\t')
                        .append((System.currentTimeMillis() / 1000 + 3600 * 24 * 30).toString())
                        .append('\t')
                        .append(nv[0])
                        .append('\t')
                        .append(nv.getOrElse(1) { "" })
                        .append('\n')
                }
            }
            it.flush()
            return true
        }
    }

    fun exportWebViewDbCookies(context: Context, websiteName: String): Boolean {
        val cookiesDb = File(
            context.filesDir.parent,
            "/app_webview/Default/Cookies"
        )
        // This is the only false return, so the fallback runs only when the database file is
        // missing. Otherwise true is returned even if no rows match.
        if (!cookiesDb.exists()) return false

        val file = File(context.getExternalFilesDir("cookies"), "${websiteName}_cookies.txt")
        if (!file.exists()) {
            file.createNewFile()
        }

        FileWriter(file).use {
            it.append("# Netscape HTTP Cookie File").append('\n')
            // The second lambda argument carries the samesite column value.
            readCookiesFromDb(
                cookiesDb.absolutePath,
                websiteName,
            ) { host, subdomains, path, is_secure, expires_utc, name, value ->
                writeCookieRow(it, host, subdomains, path, is_secure, expires_utc, name, value)
            }
            it.flush()
        }

        return true
    }

    /**
     * Writes one database cookie as a Netscape row, with the subdomain flag always TRUE and the
     * stored path used unchanged.
     */
    private fun writeCookieRow(
        fileOutWriter: FileWriter,
        host: String,
        subdomains: Int,
        path: String,
        is_secure: Int,
        expires_utc: Long,
        name: String,
        value: String
    ) {
        // The database stores is_secure as an integer, where 1 means secure. The flag is written
        // as "TRUE"/"FALSE", as the Netscape format has it.
        val secure = is_secure == 1
        // 去掉chrome时间差 转换成为linux时间戳
        // Unix->Windows: (UnixTimestamp + 11644473600) * 1000000
        // Windows->Unix: (Windows timestamp / 1000000 - 11644473600)
        val expiry =
            if (expires_utc != 0L) expires_utc / 1000000 - 11644473600 else 0L
        // Example: expires_utc 13,300,000,000,000,000 gives 13,300,000,000 − 11,644,473,600 =
        // 1,655,526,400 Unix seconds. A stored 0 stays 0 instead of becoming a negative time.
        fileOutWriter.append(host)
            .append('\t')
            .append("TRUE")
            .append('\t')
            .append(path)
            .append('\t')
            .append(secure.toString().uppercase())
            .append('\t')
            .append(expiry.toString())
            .append('\t')
            .append(name)
            .append('\t')
            .append(value)
            .append('\n')
    }
}
