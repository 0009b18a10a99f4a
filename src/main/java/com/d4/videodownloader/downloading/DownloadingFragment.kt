/*
 * Shows the activity's download tasks in a list, lets the user pause or resume one task by tapping
 * it or all tasks with one button, and lets the user select and delete tasks in an edit mode. A
 * local pausedCount stands for the number of tasks in Pause or Failed state. Taps, the bulk
 * button, failure events and deletions each adjust this count and then call updateOperationButton,
 * which switches the button label only at zero or at the full list size. The delete icon detaches
 * the item tap handler, and cancel or confirm attaches it again. LiveData events reach the adapter
 * only while the fragment is resumed.
 */
package com.d4.videodownloader.downloading

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.d4.base.component.BaseFragmentVB
import com.d4.videodownloader.DownloaderApp
import com.d4.videodownloader.R
import com.d4.videodownloader.databinding.FragmentDownloadingBinding
import com.d4.videodownloader.service.TaskViewModel
import unnamed.Analytics
import unnamed.TaskState

class DownloadingFragment : BaseFragmentVB<FragmentDownloadingBinding>() {

    /**
     * Set by counting the list once during setup, then raised or lowered by each handler instead
     * of being recounted.
     */
    private var pausedCount = 0
    /**
     * Written only by updateOperationButton. It decides whether the operation button pauses all
     * tasks or resumes them.
     */
    private var allPaused = false
    private lateinit var viewModel: TaskViewModel
    private lateinit var adapter: DownloadingAdapter
    /**
     * Item taps and the operation button share this value, so a click on either one blocks both
     * for the debounce interval.
     */
    private var lastClickTime = 0L
    private val debounceIntervalMs = 1500
    /**
     * Cleared in onPause and set in onResume. Every observer ignores events while it is false.
     */
    private var active = true
    /**
     * Kept in a field so that leaving edit mode can attach the same handler again.
     */
    private lateinit var itemClickHandler: (Int) -> Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        setupViewModelAndAdapter()
    }

    private fun bindClickListeners() {
        binding.deleteIcon.setOnClickListener { onDeleteIconClick(it) }
        binding.checkboxSelectAll.setOnCheckedChangeListener { button, isChecked -> onSelectAllChecked(button, isChecked) }
        binding.selectAllText.setOnClickListener { onSelectAllTextClick(it) }
        binding.deleteCancel.setOnClickListener { onDeleteCancelClick(it) }
        binding.deleteConfirm.setOnClickListener { onDeleteConfirmClick(it) }
        binding.operationBtn.setOnClickListener { onOperationClick(it) }
        // Enabled only when updateEmptyState finds at least one task.
        binding.deleteIcon.isEnabled = false
    }

    private fun setupViewModelAndAdapter() {
        val activity = requireActivity()
        // Scoped to the activity, so it returns the same TaskViewModel instance as any other
        // ViewModelProvider(activity) lookup.
        viewModel = ViewModelProvider(activity).get(TaskViewModel::class.java)
        itemClickHandler = { position ->
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime > debounceIntervalMs) {
                lastClickTime = currentTime
                val task = viewModel.tasks[position]
                // Taps on Downloaded tasks do nothing. Each other state toggles and moves
                // pausedCount by one.
                if (task.state != TaskState.Downloaded) {
                    if (task.state == TaskState.Pause || task.state == TaskState.Failed) {
                        viewModel.resumeAt(position)
                        pausedCount--
                    } else if (task.state == TaskState.Ready || task.state == TaskState.Downloading) {
                        Analytics.logEventWithCategory(requireContext(), "Downloading_Operation", "Stop")
                        viewModel.pauseAt(position)
                        pausedCount++
                    }
                    updateOperationButton()
                    adapter.notifyItemChanged(position, 0)
                }
            }
        }
        adapter = DownloadingAdapter(this, viewModel.tasks)
        adapter.setOnItemClickListener(itemClickHandler)
        // Receives the number of selected items. At 0 or at the full size it sets the checkbox. In
        // between it only shows the partial background and leaves the checked flag as it was.
        adapter.setOnSelectionChangedListener { count ->
            if (count == 0) {
                binding.checkboxSelectAll.isChecked = false
                binding.checkboxSelectAll.setBackgroundResource(R.mipmap.check_box)
                binding.deleteConfirm.isEnabled = false
            } else if (count == viewModel.tasks.size) {
                binding.checkboxSelectAll.isChecked = true
                binding.checkboxSelectAll.setBackgroundResource(R.mipmap.check_box_selected)
                binding.deleteConfirm.isEnabled = true
            } else {
                binding.checkboxSelectAll.setBackgroundResource(R.mipmap.check_box_selected_part)
                binding.deleteConfirm.isEnabled = true
            }
        }
        binding.downloadingList.adapter = adapter
        binding.downloadingList.layoutManager = LinearLayoutManager(requireContext())
        observeViewModel()
        // Counted after the observers are registered. This is the only full recount outside the
        // bulk actions.
        pausedCount = viewModel.tasks.count { it.state == TaskState.Pause || it.state == TaskState.Failed }
        updateOperationButton()
        updateEmptyState()
    }

    private fun onDeleteIconClick(view: View) {
        // Without a handler, a tap during selection cannot pause or resume a task.
        adapter.setOnItemClickListener(null)
        binding.deleteIcon.visibility = View.GONE
        binding.deleteCancel.visibility = View.VISIBLE
        binding.floatingContainer.visibility = View.VISIBLE
        binding.deleteConfirm.isEnabled = false
        adapter.setEditMode(true)
    }

    private fun onSelectAllChecked(buttonView: CompoundButton, isChecked: Boolean) {
        // While the list is scrolling or laying out, the selection is refused and the checkbox is
        // set back.
        if (isListIdle()) {
            adapter.selectAll(isChecked)
            updateSelectAllBackground(isChecked)
        } else {
            binding.checkboxSelectAll.isChecked = !isChecked
        }
    }

    private fun onSelectAllTextClick(view: View) {
        // Changing the checkbox fires onSelectAllChecked, so clicking the text passes through the
        // same idle check.
        val current = binding.checkboxSelectAll.isChecked
        binding.checkboxSelectAll.isChecked = !current
    }

    private fun onDeleteCancelClick(view: View) {
        if (isListIdle()) {
            exitSelectionMode()
            adapter.setOnItemClickListener(itemClickHandler)
        }
    }

    private fun onDeleteConfirmClick(view: View) {
        DownloaderApp.verboseLogger?.log("DownloadingFragment deleteConfirm")
        Analytics.logEventWithCategory(requireContext(), "Downloading_Operation", "Delete")
        var removedCount = 0
        val itemCount = adapter.itemCount
        var index = 0
        // The loop runs a fixed itemCount times. For example, with three tasks where only the
        // first is flagged, step 0 removes it, and steps 1 and 2 keep the tasks now at indices 0
        // and 1. Flagged Downloaded tasks are always kept.
        for (step in 0 until itemCount) {
            // A removed item shifts the next one into the same index, so the index only advances on a kept item
            if (adapter.flags[index] && viewModel.tasks[index].state != TaskState.Downloaded) {
                // A removed paused or failed task no longer counts as paused.
                val state = viewModel.tasks[index].state
                if (state == TaskState.Pause || state == TaskState.Failed) pausedCount--
                viewModel.deleteById(viewModel.tasks[index].taskId)
                adapter.onItemRemoved(index)
                removedCount++
            } else {
                index++
            }
        }
        // Reattaching the tap handler comes after edit mode is closed.
        exitSelectionMode()
        updateEmptyState()
        updateOperationButton()
        adapter.setOnItemClickListener(itemClickHandler)
        DownloaderApp.verboseLogger?.log("DownloadingFragment deleteConfirm deleteCount:$removedCount")
    }

    private fun onOperationClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > debounceIntervalMs) {
            lastClickTime = currentTime
            // allPaused reflects the most recent call to updateOperationButton.
            if (!allPaused) {
                Analytics.logEventWithCategory(requireContext(), "Downloading_Operation", "Stop")
                viewModel.pauseAll()
                // The count is set to the list size even when some tasks are Downloaded, so the
                // button always switches to resume all.
                pausedCount = viewModel.tasks.size
                updateOperationButton()
            } else {
                viewModel.resumeAll()
                pausedCount = 0
                updateOperationButton()
            }
            // Passing a payload lets the adapter rebind every row partially.
            adapter.notifyItemRangeChanged(0, adapter.itemCount, 0)
        }
    }

    private fun isListIdle(): Boolean {
        return binding.downloadingList.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                !binding.downloadingList.isComputingLayout
    }

    private fun exitSelectionMode() {
        // When the list is busy this returns without any change, so edit mode stays on.
        if (isListIdle()) {
            binding.deleteIcon.visibility = View.VISIBLE
            binding.deleteCancel.visibility = View.GONE
            binding.floatingContainer.visibility = View.GONE
            binding.checkboxSelectAll.isChecked = false
            updateSelectAllBackground(false)
            adapter.selectAll(false)
            adapter.setEditMode(false)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            exitSelectionMode()
        }
    }

    override fun onPause() {
        super.onPause()
        exitSelectionMode()
        active = false
    }

    override fun onResume() {
        super.onResume()
        adapter.resetFlags()
        active = true
    }

    private fun observeViewModel() {

        // Tied to the view lifecycle, so observers are dropped when the view is destroyed.
        viewModel.completedEvent.observe(viewLifecycleOwner) { index ->
            if (active) {
                adapter.refreshItem(index)
            }
        }

        viewModel.addedEvent.observe(viewLifecycleOwner) {
            if (active) {
                adapter.onItemsAdded()
                updateEmptyState()
            }
        }

        viewModel.failedEvent.observe(viewLifecycleOwner) { index ->
            if (active) {
                adapter.notifyItemChanged(index, 0)
                // A failed task counts as paused, which matches the initial count.
                pausedCount++
                updateOperationButton()
            }
        }

        viewModel.removedEvent.observe(viewLifecycleOwner) { index ->
            if (active) {
                DownloaderApp.verboseLogger?.log("DownloadingFragment completedIndex.observe: $index")
                // An error from the adapter is logged instead of thrown, and the empty-state
                // update below still runs.
                try {
                    adapter.onItemRemoved(index)
                } catch (e: Exception) {
                    DownloaderApp.appLogger?.log("update: id:${index}")
                    DownloaderApp.appLogger?.logError(e)
                }
                // Removing the last task closes edit mode.
                if (viewModel.tasks.size == 0) {
                    exitSelectionMode()
                }
                updateEmptyState()
            }
        }
    }

    private fun updateEmptyState() {
        if (viewModel.tasks.size == 0) {
            binding.deleteIcon.isEnabled = false
            binding.empty.visibility = View.VISIBLE
            binding.operationBtn.visibility = View.GONE
        } else {
            binding.deleteIcon.isEnabled = true
            binding.empty.visibility = View.GONE
            binding.operationBtn.visibility = View.VISIBLE
        }
    }

    private fun updateOperationButton() {
        // There is no else branch, so counts strictly between 0 and the list size leave the label
        // and allPaused as they were. For example, with 3 tasks and 1 paused, nothing changes.
        // With an empty list, the 0 branch is the one that matches.
        when (pausedCount) {
            0 -> {
                allPaused = false
                binding.operationIcon.setImageResource(R.mipmap.icon_pause)
                binding.operationText.text = requireContext().getString(R.string.operation_stop_all)
            }
            viewModel.tasks.size -> {
                allPaused = true
                binding.operationIcon.setImageResource(R.mipmap.icon_resume)
                binding.operationText.text = requireContext().getString(R.string.operation_resume_all)
            }
        }
    }

    /**
     * Used for the two full states. The partial background is set only by the selection listener.
     */
    private fun updateSelectAllBackground(allSelected: Boolean) {
        if (allSelected) {
            binding.checkboxSelectAll.setBackgroundResource(R.mipmap.check_box_selected)
        } else {
            binding.checkboxSelectAll.setBackgroundResource(R.mipmap.check_box)
        }
    }

}
