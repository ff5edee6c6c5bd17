/*
 * Global holder for the host's barcode-close listener; the default does nothing, so setting a
 * listener is optional.
 */
package jp.co.valvilio.pointpartner.partnersdk

/**
 * Holds the host app's callbacks for the barcode screen.
 */
object RPCManager {

    /** Told when the barcode screen closes. */
    fun interface BarcodeListener {
        fun onBarcodeClosed()
    }

    var barcodeListener: BarcodeListener = BarcodeListener { }
}
