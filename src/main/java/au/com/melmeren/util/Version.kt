/*
 * A three-part version value with a lenient parser for dotted strings.
 */
package au.com.melmeren.util

import com.squareup.moshi.JsonClass

import java.io.Serializable

/**
 * A three-part version, major.minor.revision.
 */
@JsonClass(generateAdapter = true)
data class Version(val major: Int, val minor: Int, val revision: Int) : Serializable {

    companion object {
        /**
         * Parses "major.minor.revision", e.g. "15.5.3". Missing trailing parts are 0.
         */
        fun parse(s: String): Version {
            val parts = s.split('.').map { it.toInt() }
            return Version(parts[0], parts.getOrElse(1) { 0 }, parts.getOrElse(2) { 0 })
        }
    }
}
