/*
 * Sends each BDError subclass two ways and checks that its class, message and both flags arrive
 * unchanged. One path goes straight through a Parcel; the other puts the error in an Intent extra
 * that the app's TempoTrackingReceiver unpacks. The helper marshalled holds the write, rewind,
 * read and recycle sequence that both paths share.
 */
package au.com.melmeren.point

import android.content.Context
import android.content.Intent
import android.os.Parcel
import au.com.melmeren.point.net.engine.BDError
import au.com.melmeren.point.net.engine.TempoTrackingReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BDErrorParcelTest {

    /**
     * Runs write, rewinds the parcel, runs read on it, and recycles the parcel in finally so it is
     * released even when read throws.
     */
    private fun <T> marshalled(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        try {
            write(parcel)
            parcel.setDataPosition(0)
            return read(parcel)
        } finally {
            parcel.recycle()
        }
    }

    private fun viaParcel(error: BDError): BDError = marshalled({ it.writeParcelable(error, 0) }) {
        @Suppress("DEPRECATION") it.readParcelable<BDError>(BDError::class.java.classLoader)!!
    }

    /** The Intent goes through a Parcel and is read back by the app's receiver. */
    private fun viaIntent(error: BDError): BDError {
        val sent = Intent(TempoTrackingReceiver.INTENT_ACTION_TEMPO_TRACKING)
            .putExtra(TempoTrackingReceiver.INTENT_EXTRA_TEMPO_TRACKING_ERROR, error)
        // The whole Intent, extras included, is flattened and rebuilt, so the error inside it has
        // to be recreated from bytes.
        val intent = marshalled({ sent.writeToParcel(it, 0) }) { Intent.CREATOR.createFromParcel(it) }
        var received: BDError? = null
        // onReceive is called directly with the rebuilt Intent; the override captures whatever
        // error it hands to onTempoError.
        object : TempoTrackingReceiver() {
            override fun onTempoError(error: BDError, context: Context) { received = error }
        }.onReceive(RuntimeEnvironment.getApplication(), intent)
        // Fails the test if onReceive never reached onTempoError.
        return received!!
    }

    @Test
    fun everyErrorKeepsItsMessageAndFlagsThroughAParcelAndAnIntent() {
        val errors = listOf(
            BDAuthenticationError("auth"), BDGeoTriggerError("geo"), BDPersistenceError("db", true),
            BDRemoteConfigError("config"), BDTempoError("tempo"), BDNetworkError("net", true),
            LocationServiceNotEnabledError("location off", true), LocationPermissionNotGrantedError(),
            RuleDownloadError("16"), BLENotAvailableError(), BluetoothNotEnabledError(),
            CustomEventMetaDataSetError(), DiskFullError(), TempoAlreadyInProgressError(),
            TempoInvalidDestinationIdError())
        for (error in errors) {
            // The simple class name labels every assertion, so a failure names the subclass at
            // fault.
            val name = error.javaClass.simpleName
            // Kotlin subclasses define isRetryable, Java ones isRecoverable: BDError gives both one meaning.
            assertEquals(name, error.isRetryable, error.isRecoverable)
            // Both copies get the same four checks.
            for (copy in listOf(viaParcel(error), viaIntent(error))) {
                assertEquals(name, error.javaClass, copy.javaClass)
                assertEquals(name, error.message, copy.message)
                assertEquals(name, error.isRetryable, copy.isRetryable)
                assertEquals(name, error.isRecoverable, copy.isRecoverable)
            }
        }
    }
}
