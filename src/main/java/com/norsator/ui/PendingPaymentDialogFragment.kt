/*
 * Shows a dialog with a transparent window background that cannot be dismissed by the user. Its
 * progress bar and button are shown only if a listener was set before the view was created. A
 * button tap goes to that listener. The listener is a plain field, so a recreated fragment starts
 * without one, and it is cleared when the fragment is destroyed.
 */
package com.norsator.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.norsator.R

class PendingPaymentDialogFragment : DialogFragment() {
    private var listener: PendingPaymentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With this off, the back key and outside touches do not close the dialog, so the caller
        // has to dismiss it.
        isCancelable = false
        return inflater.inflate(R.layout.pending_payment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference so the fragment stops holding the caller after it is destroyed.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val window = requireDialog().window
        // Clears the dialog window's default background so that only the inflated layout is drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Loading indicator and button are only shown while someone listens for the button
        val pendingLoading = view.findViewById<ProgressBar>(R.id.progressBar)
        pendingLoading.visibility = if (listener != null) View.VISIBLE else View.GONE

        val buttonLoading = view.findViewById<Button>(R.id.loading_button)
        buttonLoading.visibility = if (listener == null) View.GONE else View.VISIBLE


        buttonLoading.setOnClickListener {
            onButtonClick(it)
        }

    }

    /**
     * Visibility is decided once, in onViewCreated. A later call changes who gets clicks but does
     * not show or hide the views.
     */
    fun setListener(listener: PendingPaymentListener?) {
        this.listener = listener
    }

    private fun onButtonClick(view: View) {
        listener?.onButtonClicked()
    }

    companion object {
        fun newInstance(): PendingPaymentDialogFragment {
            return PendingPaymentDialogFragment()
        }
    }
}
