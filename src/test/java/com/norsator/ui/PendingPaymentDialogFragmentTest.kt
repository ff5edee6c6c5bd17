/*
 * Shows the pending-payment dialog fragment in a Robolectric activity. It checks that a listener
 * decides whether the progress bar and button appear, that the button calls the listener, and that
 * back presses and outside taps leave the dialog showing. The show helper commits the fragment,
 * forces the transaction to run and idles the looper, so the view exists before requireView is
 * called.
 */
package com.norsator.ui

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.norsator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PendingPaymentDialogFragmentTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun show(dialog: PendingPaymentDialogFragment): View {
        dialog.show(activity.supportFragmentManager, "pending")
        // show() only schedules the transaction. Executing it now creates the dialog and its view
        // before requireView.
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.requireView()
    }

    @Test
    fun listenerShowsProgressAndButtonAndBackOrOutsideTapsDoNotCancel() {
        var clicks = 0
        val fragment = PendingPaymentDialogFragment.newInstance()
        // The listener is set before the fragment is shown. The second test shows the same views
        // hidden when no listener is set.
        fragment.setListener(object : PendingPaymentListener {
            override fun onButtonClicked() { clicks++ }
        })
        val root = show(fragment)
        val dialog = fragment.requireDialog()
        assertTrue(dialog.isShowing)

        assertEquals(View.VISIBLE, root.findViewById<ProgressBar>(R.id.progressBar).visibility)
        val button = root.findViewById<Button>(R.id.loading_button)
        assertEquals(View.VISIBLE, button.visibility)
        // performClick runs the click listener synchronously, so the count can be checked without
        // idling.
        button.performClick()
        assertEquals(1, clicks)

        // Idling after both gestures lets any dismissal they posted run before the checks.
        dialog.onBackPressed()
        // An ACTION_OUTSIDE event at a point above and to the left of the window stands for a tap
        // outside the dialog.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10f, -10f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // A non-cancelable fragment is why both gestures do nothing. The dialog still showing and
        // the fragment still added confirm that neither gesture dismissed it.
        assertFalse(fragment.isCancelable)
        assertTrue(dialog.isShowing)
        assertTrue(fragment.isAdded)
    }

    @Test
    fun withoutListenerProgressAndButtonAreHidden() {
        val root = show(PendingPaymentDialogFragment.newInstance())
        assertEquals(View.GONE, root.findViewById<ProgressBar>(R.id.progressBar).visibility)
        assertEquals(View.GONE, root.findViewById<Button>(R.id.loading_button).visibility)
    }
}
