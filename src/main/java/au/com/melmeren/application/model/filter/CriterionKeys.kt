/*
 * Each constant supplies the current value of one criterion, read fresh on every call rather than
 * stored.
 */
package au.com.melmeren.application.model.filter

import android.content.Context
import au.com.melmeren.point.net.engine.EngineSettings
import au.com.melmeren.point.net.engine.SpeedEstimator
import java.util.Date

/**
 * The criterion providers a filter can name by its criterionProviderKey; each one supplies the
 * current value of its criterion.
 */
enum class CriterionKeys {
    /** The current time, as a [Date]. */
    Time {
        override fun getValue(context: Context?): Any = Date()
    },

    /** The estimated speed, as a boxed Double. */
    Speed {
        override fun getValue(context: Context?): Any = SpeedEstimator.getSpeed().magnitude.toDouble()
    },

    /** The last known device location, as a BdLocation. */
    Location {
        // Needs a non-null context, since !! throws a NullPointerException otherwise. Time and
        // Speed ignore the context.
        override fun getValue(context: Context?): Any = EngineSettings.getInstance(context!!).lastLocation
    };

    abstract fun getValue(context: Context?): Any
}
