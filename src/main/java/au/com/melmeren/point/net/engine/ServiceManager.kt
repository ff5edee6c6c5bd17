/*
 * Holds the rule processor for one application and forwards rule download failures to the app's
 * error notification. getInstance replaces the instance when it is called with a different
 * application context, and that also creates a new RuleProcessor.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import au.com.melmeren.point.RuleDownloadError
import au.com.melmeren.point.notifyError

/**
 * Entry point of the rule download to the rest of the engine: installs rules and reports
 * download errors to the app.
 */
class ServiceManager private constructor(private val context: Context) {

    val ruleProcessor = RuleProcessor(context)

    fun reportRuleDownloadError(message: String?) {
        // The message may be null; it is wrapped as it is.
        notifyError(RuleDownloadError(message), context)
    }

    companion object {
        private var instance: ServiceManager? = null

        /** One instance per application context, so a new Application gets one bound to it. */
        @Synchronized
        fun getInstance(context: Context): ServiceManager =
            instance?.takeIf { it.context === context.applicationContext }
                ?: ServiceManager(context.applicationContext).also { instance = it }
    }
}
