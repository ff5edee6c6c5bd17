/*
 * Checks how the response turns its landscape and portrait detail lists into one status and one
 * message, and that it survives Parcel and Gson round trips. The verdict helper builds a response
 * from the two lists and skips the message when either side is null. roundTrip writes, rewinds and
 * reads a parcel, and recycles it even if reading throws.
 */
package jp.co.valvilio.pointpartner.barcode.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompatibilityResponseTest {
    /**
     * Builds one detail entry from a compatible code as text and a message; either may be null.
     */
    private fun d(compatible: String?, message: String?) = DetailsResponse(compatible, message)

    /** Status first (the message reads the statuses it caches), then the message. */
    private fun verdict(landscape: List<DetailsResponse?>?, portrait: List<DetailsResponse?>?): Pair<Int, String> {
        val r = CompatibilityResponse("ok", null, landscape, portrait)
        val status = r.compatibilityStatus
        // With a null side only the status is checked, and an empty string stands in for the
        // message.
        return status to if (landscape == null || portrait == null) "" else r.compatibilityMessage
    }

    @Test fun lowerOrientationDecidesStatusAndMessage() {
        // last usable entry counts; null entries and "null" texts are skipped
        assertEquals(1 to "L", verdict(listOf(d("2", "old"), d("1", "L"), d("NULL", "null"), null), listOf(d("2", "P"))))
        assertEquals(0 to "P", verdict(listOf(d("0", "L")), listOf(d("0", "P")))) // tie: portrait
        // out of range becomes -1, and the message still comes from the lower side
        assertEquals(-1 to "P", verdict(listOf(d("4", "L")), listOf(d("3", "P"))))
        // A missing landscape list gives -1.
        assertEquals(-1 to "", verdict(null, listOf(d("1", "P"))))
    }

    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val p = Parcel.obtain()
        try {
            value.writeToParcel(p, 0)
            p.setDataPosition(0)
            return creator.createFromParcel(p)
        } finally {
            p.recycle()
        }
    }

    @Test fun survivesParcelAndGson() {
        // The list holds a null element and an entry with a null code, so the parcel format must
        // keep nulls and order.
        val r = CompatibilityResponse("ok", null, listOf(d("1", "L"), null, d(null, "x")), null)
        assertEquals(r, roundTrip(r, CompatibilityResponse.CREATOR))
        // The JSON uses the snake_case keys result_status and result_detail, which the model maps
        // onto its fields.
        val json = """{"result_status":"ok","result_detail":"fine",""" +
            """"landscape":[{"compatible":"2","message":"L"}],"portrait":[{"compatible":"1","message":"P"}]}"""
        val g = Gson()
        val read = g.fromJson(json, CompatibilityResponse::class.java)
        assertEquals(CompatibilityResponse("ok", "fine", listOf(d("2", "L")), listOf(d("1", "P"))), read)
        // Portrait's 1 is lower than landscape's 2, which gives status 1 and message P.
        assertEquals(1, read.compatibilityStatus)
        assertEquals("P", read.compatibilityMessage)
        val written = g.toJson(read)
        // Only fragments of the written JSON are checked. Passing written as the failure message
        // shows the whole text when the check fails.
        assertTrue(written, written.contains(""""result_detail":"fine"""") && written.contains(""""compatible":"1""""))
        assertEquals(read, roundTrip(read, CompatibilityResponse.CREATOR))
    }
}
