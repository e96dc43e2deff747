/*
 * Shows a full-screen dialog that cannot be cancelled, with two actions. One simply dismisses it;
 * the other starts TeenagerModeActivity with 1 and then dismisses. In onActivityCreated, the title
 * feature is requested before super runs, and the transparent background and match-parent size are
 * applied after it.
 */
package com.sohu.qianfansdk.live.teenager

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import res.R

class TeenagerModeDialog : DialogFragment()
{
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.qfsdk_teenager_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.btn_know_it)?.setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_start_mode)?.setOnClickListener {
            // If the dialog has no context, neither the activity start nor the dismiss runs.
            context?.apply {
                TeenagerModeActivity.start(this, 1)
                dismiss()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        // requestFeature must run before the dialog's content is set, which happens in the super
        // call, so this line has to stay above it or the framework throws.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        super.onActivityCreated(savedInstanceState)

        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        // Back presses and outside touches no longer close the dialog, so only the two buttons
        // dismiss it.
        isCancelable = false
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    companion object
    {
        const val TAG = "TeenagerModeDialog"
    }
}
