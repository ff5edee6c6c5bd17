// Stand-in for the payment library's com.adyen.checkout.components.extensions.setStyle (not
// served by any registry here).
package com.adyen.checkout.components.extensions

import android.content.Context
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat

/**
 * Applies the text appearance and the text of the style [styleResId], resolved through
 * [localizedContext] so that the text is in the shopper's language.
 */
fun TextView.setStyle(@StyleRes styleResId: Int, localizedContext: Context) {
    // obtainStyledAttributes needs the attributes in ascending id order
    val attributes = intArrayOf(android.R.attr.textAppearance, android.R.attr.text)
    val typedArray = localizedContext.obtainStyledAttributes(styleResId, attributes)
    val textAppearance = typedArray.getResourceId(0, 0)
    if (textAppearance != 0) {
        TextViewCompat.setTextAppearance(this, textAppearance)
    }
    val text = typedArray.getText(1)
    if (text != null) {
        this.text = text
    }
    typedArray.recycle()
}
