// Stand-in for the payment library's com.adyen.checkout.components.InputData (not served by any
// registry here): the marker type of a component's input data.
package com.adyen.checkout.components

/**
 * Marks the data a component view collects from the user and hands to its component.
 */
interface InputData
