/*
 * Exercises this package's payment view under Robolectric: its layout, the store-payment-method
 * switch, and how the configuration decides the switch's visibility and whether confirmation is
 * required. The view takes its state from a component built from the configuration. attach links
 * the two, with the activity as lifecycle owner. The main looper must be idled after attach and
 * after each click before observers and inputData are read.
 */
package com.adyen.checkout.cashapppay

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CashAppPayViewTest {

    /**
     * setup() runs the activity through create, start and resume, so views attached to it get a
     * live lifecycle owner.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun attachedView(configuration: CashAppPayConfiguration): Pair<CashAppPayView, CashAppPayComponent> {
        val view = CashAppPayView(activity)
        activity.setContentView(view)
        val component = CashAppPayComponent(configuration)
        view.attach(component, activity)
        shadowOf(Looper.getMainLooper()).idle()
        return view to component
    }

    @Test
    fun switchTogglesReachTheComponentAndItsObservers() {
        val view = CashAppPayView(activity)
        activity.setContentView(view)
        // The first flag shows the switch and the second requires confirmation; the two tests show
        // this by flipping both flags.
        val component = CashAppPayComponent(CashAppPayConfiguration(true, false))
        val outputs = mutableListOf<Boolean>()
        // Observing before attach also records the initial output, which is why the list starts
        // with false before any click.
        component.observe(activity) { outputs.add(it!!.isStorePaymentMethodEnabled) }
        view.attach(component, activity)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(LinearLayout.VERTICAL, view.orientation)
        val margin = activity.resources.getDimension(R.dimen.standard_margin).toInt()
        assertTrue(margin > 0)
        // Padding is the standard margin on three sides and zero at the bottom, listed as left,
        // top, right, bottom.
        assertEquals(listOf(margin, margin, margin, 0),
            listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))

        val switch = view.findViewById<SwitchCompat>(R.id.switch_store_payment_method)
        assertEquals(View.VISIBLE, switch.visibility)
        assertEquals(activity.getString(R.string.pay_store_payment_method), switch.text.toString())
        assertFalse(view.isConfirmationRequired())
        assertEquals(listOf(false), outputs)

        // Each click flips the switch, updates inputData and emits a new output. Idling lets that
        // output reach the observer.
        switch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(component.inputData.isStorePaymentMethodEnabled)
        switch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(component.inputData.isStorePaymentMethodEnabled)
        // There are three outputs: the initial false, then true and false from the two clicks.
        // Each click emits exactly one.
        assertEquals(listOf(false, true, false), outputs)
    }

    @Test
    fun configurationHidesTheSwitchAndAsksForConfirmation() {
        // With the switch hidden it stays off, so inputData reports storage as disabled.
        val (view, component) = attachedView(CashAppPayConfiguration(false, true))
        assertEquals(View.GONE, view.findViewById<SwitchCompat>(R.id.switch_store_payment_method).visibility)
        assertTrue(view.isConfirmationRequired())
        assertFalse(component.inputData.isStorePaymentMethodEnabled)
    }
}
