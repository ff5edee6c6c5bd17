/*
 * Checks that the result model maps its one field to and from the JSON key easyId with Gson,
 * survives a Parcel round trip, and compares equal by value.
 */
package jp.co.valvilio.api.raeserver.idinformation.model

import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GetEncryptedEasyIdResultTest {
    @Test fun survivesGsonAndParcel() {
        val r = Gson().fromJson("""{"easyId":"e1"}""", GetEncryptedEasyIdResult::class.java)
        assertEquals(GetEncryptedEasyIdResult("e1"), r)
        // Serializing back gives exactly the input, so no extra fields are written.
        assertEquals("""{"easyId":"e1"}""", Gson().toJson(r))
        val p = Parcel.obtain()
        r.writeToParcel(p, 0)
        // Writing leaves the parcel position at the end, so it must be rewound to 0 before
        // reading.
        p.setDataPosition(0)
        assertEquals(r, GetEncryptedEasyIdResult.CREATOR.createFromParcel(p))
        p.recycle()
    }
}
