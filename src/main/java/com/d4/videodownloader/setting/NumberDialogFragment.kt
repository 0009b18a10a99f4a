/*
 * Shows a dialog of radio buttons for picking a task count, with the button for the count stored
 * under "taskCount" in the "settings" preferences checked when it opens. On confirm it maps the
 * checked button to a number and writes it back under the same key. It then calls the optional
 * confirm callback with the dialog and dismisses itself. Reading and writing both fall back to 3.
 */
package com.d4.videodownloader.setting

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import com.d4.videodownloader.R
import com.d4.videodownloader.databinding.FragmentDialogNumberBinding
import unnamed.DialogCallback

class NumberDialogFragment : DialogFragment() {
    var confirmListener: DialogCallback? = null

    companion object {
        @JvmStatic
        fun onConfirmClick(
            binding: FragmentDialogNumberBinding,
            self: NumberDialogFragment,
            dialog: Dialog,
            view: View
        ) {
            // Any checked id not matched below keeps 3, including -1 when nothing is checked.
            var taskCount = 3
            val checkId = binding.radioGroup.checkedRadioButtonId
            when (checkId) {
                R.id.rb1 -> {
                    taskCount = 1
                }

                R.id.rb2 -> {
                    taskCount = 2
                }

                R.id.rb4 -> {
                    taskCount = 4
                }

                R.id.rb5 -> {
                    taskCount = 5
                }

                R.id.rb6 -> {
                    taskCount = 6
                }

                R.id.rb7 -> {
                    taskCount = 7
                }

                R.id.rb8 -> {
                    taskCount = 8
                }
            }
            val editor = self.requireContext()
                .getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            editor.putInt("taskCount", taskCount)
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so the callback below can already read the new count.
            editor.apply()
            // The callback runs before dismiss(), so it receives the dialog while it is still
            // showing.
            self.confirmListener?.onAction(dialog)
            self.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val binding = FragmentDialogNumberBinding.inflate(inflater)
        val dialog = Dialog(requireActivity())
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(binding.root)
        val sp = requireContext().getSharedPreferences("settings", Context.MODE_PRIVATE)
        val taskCount = sp.getInt("taskCount", 3)
        // Radio buttons are ordered by task count, starting at 1
        val childIndex = taskCount - 1
        // For example, a stored count of 5 gives child index 4, the fifth button in the group.
        val radBtn = binding.radioGroup.getChildAt(childIndex) as RadioButton
        radBtn.isChecked = true
        binding.confirm.setOnClickListener { view: View ->
            onConfirmClick(
                binding, this@NumberDialogFragment,
                dialog, view
            )
        }
        return dialog
    }

    /**
     * Same effect as assigning confirmListener directly; null clears it.
     */
    fun setOnConfirmListener(listener: DialogCallback?) {
        this.confirmListener = listener
    }
}
