/*
 * Shows the Cash App Pay store-payment switch in a vertical layout and feeds its state back to the
 * component. initView ties the switch to isStorePaymentMethodEnabled on the component's input
 * data. It then pushes that data through observeInputData, both on every toggle and once at setup.
 * Whether the switch is visible follows component.isStorePaymentVisible, and output updates from
 * the component are only logged.
 */
package com.adyen.checkout.cashapppay

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.adyen.checkout.cashapppay.databinding.CashAppPayViewBinding
import com.adyen.checkout.components.InputData
import com.adyen.checkout.components.extensions.setStyle
import com.adyen.checkout.components.ui.view.AdyenLinearLayout
import com.adyen.checkout.core.log.LogUtil.getTag
import com.adyen.checkout.core.log.Logger

class CashAppPayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AdyenLinearLayout<CashAppPayOutputData, CashAppPayConfiguration, InputData, CashAppPayComponent>(
    context,
    attrs,
    defStyleAttr
),
    Observer<CashAppPayOutputData> {

    private val binding = CashAppPayViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
        val padding = resources.getDimension(R.dimen.standard_margin).toInt()
        setPadding(padding, padding, padding, 0)
    }

    override fun a() {
    }

    override fun b() {
    }

    override fun initView() {
        // The listener writes the flag into the component's inputData object before refreshing, so
        // the new value is already present when observeInputData receives it.
        binding.switchStorePaymentMethod.setOnCheckedChangeListener { _, isChecked ->
            component.inputData.isStorePaymentMethodEnabled = isChecked
            refreshStorePayment()
        }
        binding.switchStorePaymentMethod.isVisible = component.isStorePaymentVisible
        // Submits the component's current input data once, even if the user never toggles the
        // switch.
        refreshStorePayment()
    }

    private fun refreshStorePayment() {
        component.observeInputData(component.inputData)
    }

    override fun isConfirmationRequired(): Boolean = component.isConfirmationRequired

    override fun applyLocalizedStyle(localizedContext: Context) {
        binding.switchStorePaymentMethod.setStyle(
            R.style.AdyenCheckout_CashAppPay_StorePaymentSwitch,
            localizedContext
        )
    }

    override fun observeComponent(lifecycleOwner: LifecycleOwner) {
        // Registers this view as the observer with the given lifecycle owner, which routes output
        // updates to onChanged.
        component.observe(lifecycleOwner, this)
    }

    override fun onChanged(value: CashAppPayOutputData?) {
        Logger.d(TAG, "CashAppPayOutputData changed")
    }

    companion object {
        private val TAG: String = getTag()
    }
}
