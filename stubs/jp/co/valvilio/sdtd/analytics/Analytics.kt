// Stand-in for the analytics SDK's Analytics (no registry serves it): track() writes the event
// to the Android log instead of sending it.
package jp.co.valvilio.sdtd.analytics

import android.util.Log

class Analytics {

    class Event(private val name: String, private val params: Map<String, String>) {
        fun track() {
            Log.i("Analytics", "$name $params")
        }
    }
}
