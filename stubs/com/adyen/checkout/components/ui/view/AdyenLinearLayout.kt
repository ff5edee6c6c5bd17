// Stand-in for the payment library's com.adyen.checkout.components.ui.view.AdyenLinearLayout (not
// served by any registry here): the LinearLayout base of a component view.
package com.adyen.checkout.components.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.adyen.checkout.components.InputData

/**
 * A component view: [attach] binds it to its [component] and runs the hooks a subclass supplies.
 */
abstract class AdyenLinearLayout<OutputDataT, ConfigurationT, InputDataT : InputData, ComponentT : Any>(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var component: ComponentT
        protected set

    /**
     * Assigns [component], applies the localised styles, sets up the views and subscribes to the
     * component's output for [lifecycleOwner].
     */
    fun attach(component: ComponentT, lifecycleOwner: LifecycleOwner) {
        this.component = component
        applyLocalizedStyle(context)
        initView()
        observeComponent(lifecycleOwner)
    }

    abstract fun a()

    abstract fun b()

    /** Sets up the views once [component] is assigned. */
    abstract fun initView()

    /** Whether the shopper has to confirm before the payment goes on. */
    abstract fun isConfirmationRequired(): Boolean

    /** Applies the styles whose texts come from [localizedContext]. */
    abstract fun applyLocalizedStyle(localizedContext: Context)

    /** Subscribes to the component's output. */
    abstract fun observeComponent(lifecycleOwner: LifecycleOwner)
}
