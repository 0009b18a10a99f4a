/*
 * Shows a bottom sheet listing the parsed video and audio formats for one page URL, and turns the
 * rows the user checks into download tasks. newInstance packs the site icon index, the source URL
 * and the parsed wrapper into arguments, and initViews reads them back before filling two
 * MediaAdapter lists. Tapping download checks free disk space and drops rapid repeat taps. It then
 * moves to the IO dispatcher, may ask for storage permission, enqueues one task per checked row
 * through the activity-scoped TaskViewModel, and dismisses the sheet.
 */
package com.d4.videodownloader.sheet

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.MainActivity
import com.d4.videodownloader.R
import com.d4.videodownloader.databinding.BottomSheetBinding
import com.d4.videodownloader.service.TaskViewModel
import com.d4.videodownloader.sheet.bean.ParseList
import com.d4.videodownloader.sheet.bean.ParseListWrapper
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppPreferences
import unnamed.DeviceUtils
import unnamed.TaskType
import unnamed.Sanitizer
import unnamed.SiteRegistry

class ParseBottomSheetDialogFragment : AbstractBottomSheetDialogFragment<BottomSheetBinding>() {

    /**
     * Page address handed to every task created here; it keeps its initial value when the "url"
     * argument is absent.
     */
    private var url = ""
    private lateinit var wrapper: ParseListWrapper
    /**
     * Time of the last accepted tap. With the 1000 ms interval below, a tap accepted at t=5000
     * makes a tap at 5800 be ignored, while one at 6000 is accepted because 6000-5000 is not below
     * 1000.
     */
    private var lastClickTime = 0L
    private val clickIntervalMillis = 1000
    private var websiteIndex = -1

    /**
     * Obtained from the host activity's ViewModelProvider, so the instance is shared with other
     * fragments of that activity. It is lazy so it is created only after the fragment is attached.
     */
    private val viewModel: TaskViewModel by lazy {
        ViewModelProvider(requireActivity()).get(TaskViewModel::class.java)
    }

    /**
     * readArguments must run first: wrapper is lateinit, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun initViews() {
        readArguments()

        val result = wrapper.data
        sheetBinding.mediaTitle.text = result.title

        // -1 is the default meaning no site icon. Any other value must be a valid index into
        // SiteRegistry.getSiteIcons().
        if (websiteIndex > -1) {
            sheetBinding.websiteIcon.setImageResource(SiteRegistry.getSiteIcons()[websiteIndex])
        }

        val video = wrapper.videoList
        val audio = wrapper.audioList

        // When a list is empty its adapter is never set, so the download handler sees a null
        // adapter and skips that list.
        if (video.isNotEmpty()) {
            sheetBinding.videoList.apply {
                adapter = MediaAdapter(video)
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            }
        } else {
            sheetBinding.videoListContainer.visibility = View.GONE
            sheetBinding.videoListTitle.visibility = View.GONE
        }

        if (audio.isNotEmpty()) {

            sheetBinding.audioList.apply {
                adapter = MediaAdapter(audio)
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            }

        } else {
            sheetBinding.audioListContainer.visibility = View.GONE
            sheetBinding.audioListTitle.visibility = View.GONE
        }

        sheetBinding.btnDownload.setOnClickListener { view->
            //检测rom 500MB
            if(DeviceUtils.availableDiskSpace< 500 * (1L shl 20)){
                Toast.makeText(requireContext(),getString(R.string.rom_not_enough),Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime < clickIntervalMillis) {
                return@setOnClickListener // 如果间隔太短，忽略此次点击
            }

            // Set only after the disk-space check passes, so a tap rejected for low space does not
            // start the debounce window.
            lastClickTime = currentTime

            // Runs off the main thread because requestStoragePermission can block on a latch until
            // the permission callback arrives.
            lifecycleScope.launch(Dispatchers.IO) {
                var anyEnqueued = false
                DownloaderApp.verboseLogger?.log("ParseBottomSheetDialogFragment click download")
                try {
                    requestStoragePermission()
                    val videoAdapter = sheetBinding.videoList.adapter
                    // The sanitized title goes into file names and the title argument;
                    // result.title is still passed as the display title.
                    val title = Sanitizer.sanitize(result.title)
                    if (videoAdapter != null) {
                        val mediaAdapter = videoAdapter as MediaAdapter
                        val itemCount = mediaAdapter.itemCount
                        for (idx in 0 until itemCount) {
                            // flags lines up by index with the video list, since the adapter was
                            // built from that same list.
                            val checked = mediaAdapter.flags[idx]
                            if (checked) {

                                val videoFormat = video[idx]

                                val headersMap = TaskType.buildHeaders(videoFormat.http_headers)
                                var type = 1
                                // Example: title "Clip", height 720, vcodec avc1, ext mp4 gives
                                // "Clip [1][720][avc1].mp4"; shownName also carries the acodec.
                                val videoName = "$title [1][${videoFormat.height}][${videoFormat.vcodec}].${videoFormat.ext}"
                                val shownName = "$title [1][${videoFormat.height}][${videoFormat.acodec}][${videoFormat.vcodec}].${videoFormat.ext}"

                                val vUrls = mutableListOf<String>()
                                val names = mutableListOf<String>()
                                val vIds = mutableListOf<String>()
                                vUrls.add(videoFormat.url)

                                names.add(videoName)
                                // A null format_id throws here. The catch below logs it, tasks
                                // already added stay queued, and the sheet is still dismissed.
                                vIds.add(videoFormat.format_id!!)

                                // A type-2 format gets the last audio entry attached as a second
                                // stream, whether or not that row is checked. Its URL, name and id
                                // are appended, the video name is retagged [41], and the type
                                // becomes the combined type. With no audio entries the type stays
                                // 1 and abr is cleared.
                                if (videoFormat.type == 2) {
                                    type = if (audio.size > 0) {
                                        val audioFormat = audio.get(audio.size - 1)
                                        videoFormat.abr = audioFormat.abr

                                        names[0] = "$title [41][${videoFormat.height}][${videoFormat.vcodec}].${videoFormat.ext}"

                                        // Example: title "Clip", abr 128, acodec opus, height 720,
                                        // video ext mp4, audio ext webm gives "Clip
                                        // [42][128][opus][720][mp4].webm".
                                        val audioName =  "$title [42][${audioFormat.abr}][${audioFormat.acodec}][${videoFormat.height}][${videoFormat.ext}].${audioFormat.ext}"
                                        vUrls.add(audioFormat.url)
                                        names.add(audioName)
                                        vIds.add(audioFormat.format_id!!)

                                        TaskType.toCombinedType(1)

                                    } else {
                                        videoFormat.abr = null
                                        1
                                    }
                                }

                                // The three arrays are index-aligned: URL i, name i and id i
                                // describe the same stream.
                                viewModel.addTask(
                                    vUrls.toTypedArray(),
                                    names.toTypedArray(),
                                    shownName,
                                    result.title,
                                    result.thumbnail,
                                    url,
                                    type,
                                    videoFormat.abr,
                                    headersMap,
                                    title,
                                    vIds.toTypedArray()
                                )
                                anyEnqueued = true
                            }
                        }
                    }

                    // Each checked audio row becomes a single-stream task. For example, ext m4a
                    // with abr 128 is stored as "Clip [2].m4a" and shown as "Clip [2][128].m4a".
                    val audioAdapter = sheetBinding.audioList.adapter
                    if (audioAdapter != null) {
                        val mediaAdapter = audioAdapter as MediaAdapter
                        val itemCount = mediaAdapter.itemCount
                        for (idx in 0 until itemCount) {
                            val checked = mediaAdapter.flags[idx]
                            if (checked) {
                                val audioFormat = audio[idx]
                                val headersMap = TaskType.buildHeaders(audioFormat.http_headers)
                                val type = TaskType.toAudioType(2)
                                val pathName = "$title [2].${audioFormat.ext}"
                                val shownName = "$title [2][${audioFormat.abr}].${audioFormat.ext}"

                                viewModel.addTask(
                                    arrayOf(audioFormat.url),
                                    arrayOf(pathName),
                                    shownName,
                                    result.title,
                                    result.thumbnail,
                                    url,
                                    type,
                                    audioFormat.abr,
                                    headersMap,
                                    title,
                                    arrayOf(audioFormat.format_id!!)
                                )
                                anyEnqueued = true
                            }
                        }
                    }

                    // notifyDownloading is called once per tap, and only when at least one task
                    // was enqueued.
                    if (anyEnqueued) {
                        viewModel.notifyDownloading()
                    }
                } catch (err: Exception) {
                    DownloaderApp.backupLogger?.logError(err)
                }
                // Dismisses the sheet whether or not enqueuing threw.
                dismiss()
            }
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so websiteIndex becomes 0 when arguments exist
     * without "index". Without arguments the fields keep their defaults, and wrapper falls back to
     * a placeholder ParseList.
     */
    private fun readArguments() {
        arguments?.getInt("index")?.let {
            websiteIndex = it
        }
        arguments?.getString("url")?.let {
            url = it
        }
        wrapper = arguments?.getParcelable("wrapper")
            ?: ParseListWrapper(
                ParseList(
                    null,
                    "null",
                    null,
                    null,
                    null
                )
            )
    }

    /**
     * Does nothing on Android 10 (Q) and later. The "asked once" flag is saved before the grant
     * check, so the prompt appears at most once even if it is denied. This method blocks the
     * calling thread until the callback fires, so it must not run on the main thread.
     */
    private fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return

        // 检查是否已经请求过权限
        if (requireContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getBoolean("requestSynchronizeToAlbumOnce", false)
        ) {
            return
        }

        requireContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().apply {
                    putBoolean("requestSynchronizeToAlbumOnce", true)
                    apply()
                }

        // The cast throws if the host is not MainActivity; inside the download handler that
        // exception is caught and logged.
        val activity = activity as MainActivity
        // 检查权限是否已授予
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PERMISSION_GRANTED
        ) {
            return
        }

        val latch = CountDownLatch(1)
        // 请求权限
        activity.albumSync?.request(
            activity,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) { isAllowed, _ ->
            if (isAllowed) {
                // Album sync is turned on only when the permission is granted; a denial leaves the
                // setting unchanged.
                AppPreferences.setSynchronousToAlbum(activity, true)
            }
            // Releases the await below, whatever the outcome.
            latch.countDown()
        }

        // 阻塞等待授权回调
        latch.await()
    }

    companion object {
        /**
         * The bundle keys must match the ones readArguments reads. Pass -1 as index to show no
         * site icon.
         */
        fun newInstance(
            index: Int,
            wrapper: ParseListWrapper,
            url: String
        ): ParseBottomSheetDialogFragment {
            val fragment = ParseBottomSheetDialogFragment()
            val args = Bundle()
            args.putInt("index", index)
            args.putString("url", url)
            args.putParcelable("wrapper", wrapper)
            fragment.arguments = args
            return fragment
        }
    }
}
