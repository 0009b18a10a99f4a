/*
 * Lists finished downloads from a DownloadedVM and lets the user play, share or delete them. The
 * view model is scoped to the activity. The fragment observes its addedRange and deletedPosition
 * LiveData to insert or remove RecordAdapter rows. Edit mode puts the adapter into selection mode,
 * turns off play-on-tap and shows a bar with select-all and confirm. deleteSelected removes the
 * checked positions through the view model and then leaves edit mode.
 */
package com.d4.videodownloader.downloaded

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.d4.base.component.BaseFragmentVB
import com.d4.videodownloader.R
import com.d4.videodownloader.databinding.FragmentDownloadedBinding
import kotlinx.coroutines.launch
import unnamed.Analytics

/**
 * The Downloaded tab: finished files; a tap plays one, the share icon shares it, and edit mode
 * deletes the selected ones with their files.
 */
class DownloadedFragment : BaseFragmentVB<FragmentDownloadedBinding>() {
    lateinit var viewModel: DownloadedVM
    private lateinit var adapter: RecordAdapter
    /**
     * Kept as a field so setEditMode can put it back after edit mode clears onItemClick. viewModel
     * is read only when a row is tapped, so creating the lambda before viewModel is assigned never
     * touches the uninitialized property.
     */
    private val playClick: (Int) -> Unit = { viewModel.openVideo(requireContext(), it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(DownloadedVM::class.java)
        adapter = RecordAdapter(this, viewModel.tasks)
        adapter.onItemClick = playClick
        adapter.onShareClick = { viewModel.shareVideo(it, requireContext()) }
        adapter.onSelectionChanged = { count ->
            binding.deleteConfirm.isEnabled = count > 0
            binding.checkboxSelectAll.setBackgroundResource(
                when (count) {
                    0 -> R.mipmap.check_box
                    // The icon reflects how many rows are checked: with 5 tasks, 0 shows the empty
                    // box, 5 the full one and 3 the partial one. With no tasks, a count of 0
                    // matches the first branch.
                    viewModel.tasks.size -> R.mipmap.check_box_selected
                    else -> R.mipmap.check_box_selected_part
                }
            )
        }
        binding.downloadingList.adapter = adapter
        binding.downloadingList.layoutManager = LinearLayoutManager(requireContext())
        viewModel.addedRange.observe(viewLifecycleOwner) {
            adapter.addItems(it[0], it[1])
            updateEmptyState()
        }
        viewModel.deletedPosition.observe(viewLifecycleOwner) {
            adapter.removeItem(it)
            updateEmptyState()
        }
        binding.deleteIcon.setOnClickListener { setEditMode(true) }
        binding.deleteCancel.setOnClickListener { setEditMode(false) }
        binding.checkboxSelectAll.setOnClickListener { adapter.selectAll(binding.checkboxSelectAll.isChecked) }
        binding.selectAllText.setOnClickListener { binding.checkboxSelectAll.performClick() }
        binding.deleteConfirm.setOnClickListener { deleteSelected() }
        updateEmptyState()
        viewModel.refreshTasks()
    }

    private fun setEditMode(edit: Boolean) {
        if (!edit) adapter.selectAll(false)
        binding.checkboxSelectAll.isChecked = false
        adapter.selectionMode = edit
        adapter.onItemClick = if (edit) null else playClick
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
        binding.deleteIcon.visibility = if (edit) View.GONE else View.VISIBLE
        binding.floatingContainer.visibility = if (edit) View.VISIBLE else View.GONE
        binding.deleteConfirm.isEnabled = false
    }

    private fun deleteSelected() {
        Analytics.logEventWithCategory(requireContext(), "Download_Operation", "Delete")
        // Checked indices are deleted from highest to lowest, so removing one row does not shift
        // the positions still waiting: checked 1 and 3 delete 3 first, then 1.
        val positions = adapter.checkedStates.indices.filter { adapter.checkedStates[it] }.reversed()
        viewLifecycleOwner.lifecycleScope.launch {
            positions.forEach { viewModel.deleteTask(it) }
            setEditMode(false)
        }
    }

    private fun updateEmptyState() {
        binding.empty.visibility = if (viewModel.tasks.isEmpty()) View.VISIBLE else View.GONE
        binding.deleteIcon.isEnabled = viewModel.tasks.isNotEmpty()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding drops edit mode and its selection; showing again reloads the tasks.
        if (hidden) setEditMode(false) else viewModel.refreshTasks()
    }
}
