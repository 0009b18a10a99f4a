/*
 * Reads device facts: the CPU hardware name, the kind of active network, an Android version label,
 * disk space on the data partition, and total RAM. For the network, getActiveNetworkType hands off
 * to getMobileNetworkType and then getNetworkType whenever the active network has internet but is
 * not Wi-Fi, so the caller gets a cellular generation from TelephonyManager. Every value is read
 * fresh from the system on each call; nothing is cached.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.d4.videodownloader.DownloaderApp
import java.io.BufferedReader
import java.io.FileReader
import java.util.Locale

object DeviceUtils {

    /**
     * Scans /proc/cpuinfo for the first lowercased line starting with "hardware" and returns the
     * trimmed text after its first colon, e.g. "Hardware : Foo X" gives "foo x". Falls back to
     * Build.HARDWARE when no such line exists. If reading throws, the error is logged and the
     * value found so far is returned.
     */
    fun getCpuHardware(): String {
        var cpuHardware = ""
        return try {
            val fileReader = FileReader("/proc/cpuinfo")
            val bufferedReader = BufferedReader(fileReader)
            var line: String? = bufferedReader.readLine()
            while (null != line) {
                val split = line.lowercase(Locale.getDefault()).split(":\\s+").toTypedArray()
                if (split[0].startsWith("hardware")) {
                    cpuHardware = split[0].substring(split[0].indexOf(":") + 1).trim()
                    break
                }
                line = bufferedReader.readLine()
            }
            fileReader.close()
            bufferedReader.close()
            if (TextUtils.isEmpty(cpuHardware)) {
                cpuHardware = Build.HARDWARE
                if (TextUtils.isEmpty(cpuHardware)) cpuHardware = ""
            }
            cpuHardware
        } catch (e: Exception) {
            DownloaderApp.appLogger?.logError(e)
            cpuHardware
        }
    }


    fun getActiveNetworkType(ctx: Context): NetworkType {
        val connectivityManager =
            ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 the active network's capabilities decide: no network or no internet
        // capability gives TYPE_NONE, and Wi-Fi gives TYPE_WIFI. Any other transport falls through
        // to the cellular lookup, as does a non-Wi-Fi network before API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (null == networkCapabilities || !networkCapabilities.hasInternetCapability()) {
                return NetworkType.TYPE_NONE
            } else if (networkCapabilities.hasWifiTransport()) {
                return NetworkType.TYPE_WIFI
            }
        } else {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo ?: return NetworkType.TYPE_NONE
            if (ConnectivityManager.TYPE_WIFI == activeNetworkInfo.type) {
                return NetworkType.TYPE_WIFI;
            }
        }

        return getMobileNetworkType(ctx)
    }


    @RequiresApi(Build.VERSION_CODES.M)
    fun NetworkCapabilities.hasWifiTransport() = hasTransport(NetworkCapabilities.TRANSPORT_WIFI)

    @RequiresApi(Build.VERSION_CODES.M)
    fun NetworkCapabilities.hasInternetCapability() = hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)


    fun getMobileNetworkType(context: Context): NetworkType {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // dataNetworkType exists only from API 24, so older devices read networkType.
        val networkType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            telephonyManager.dataNetworkType
        } else {
            telephonyManager.networkType
        }

        return getNetworkType(networkType)
    }

    fun getNetworkType(type: Int): NetworkType {
        // Unknown and unlisted constants, including any newer radio types, become TYPE_OTHER.
        return when (type) {
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN -> NetworkType.TYPE_2G

            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B -> NetworkType.TYPE_3G

            TelephonyManager.NETWORK_TYPE_LTE,
            19 -> NetworkType.TYPE_4G // 19: LTE carrier aggregation

            TelephonyManager.NETWORK_TYPE_NR -> NetworkType.TYPE_5G

            TelephonyManager.NETWORK_TYPE_UNKNOWN -> NetworkType.TYPE_OTHER

            else -> NetworkType.TYPE_OTHER
        }
    }

    /**
     * TYPE_NONE and TYPE_OTHER share one label, so compare the constants, not label, to tell them
     * apart.
     */
    enum class NetworkType(val label: String) {
        TYPE_NONE("无网"),
        TYPE_OTHER("无网"),
        TYPE_WIFI("WIFI"),
        TYPE_2G("2G"),
        TYPE_3G("3G"),
        TYPE_4G("4G"),
        TYPE_5G("5G");
    }

    /**
     * SDK levels below 21 or above 33 give "unknown"; levels 31 and 32 both map to "Android 12.0".
     */
    val androidVersionName
        get() = when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.LOLLIPOP -> "Android 5.0"
            Build.VERSION_CODES.LOLLIPOP_MR1 -> "Android 5.1.1"
            Build.VERSION_CODES.M -> "Android 6.0"
            Build.VERSION_CODES.N -> "Android 7.0"
            Build.VERSION_CODES.N_MR1 -> "Android 7.1.2"
            Build.VERSION_CODES.O -> "Android 8.0"
            Build.VERSION_CODES.O_MR1 -> "Android 8.1"
            Build.VERSION_CODES.P -> "Android 9.0"
            Build.VERSION_CODES.Q -> "Android 10.0"
            Build.VERSION_CODES.R -> "Android 11.0"
            Build.VERSION_CODES.S, Build.VERSION_CODES.S_V2 -> "Android 12.0" // 12
            Build.VERSION_CODES.TIRAMISU -> "Android 13.0" // 13
            else -> "unknown"
        }

    /**
     * Bytes on the partition holding the data directory, e.g. 1,000,000 blocks × 4,096 bytes =
     * 4,096,000,000.
     */
    val totalDiskSpace: Long
        get() {
            val stat = StatFs(Environment.getDataDirectory().path)
            return stat.blockCountLong * stat.blockSizeLong
        }

    /**
     * Counts only the blocks available to apps, so it can be lower than the file system's raw free
     * space.
     */
    val availableDiskSpace: Long
        get() {
            val stat = StatFs(Environment.getDataDirectory().path)
            return stat.availableBlocksLong * stat.blockSizeLong
        }

    /**
     * totalMem is reported in bytes.
     */
    fun getTotalMemory(context: Context): Long {
        val memInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(
            memInfo
        )
        return memInfo.totalMem
    }

}
