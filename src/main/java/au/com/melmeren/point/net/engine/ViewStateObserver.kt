/*
 * Tracks whether the app is visible. The state is FOREGROUND once the lifecycle has started;
 * otherwise it is FOREGROUND_SERVICE or BACKGROUND, depending on the supplied check. The
 * constructor only reads the lifecycle's current state and does not register the observer, so
 * later changes are seen only after it is added as an observer.
 */
package au.com.melmeren.point.net.engine

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import au.com.melmeren.point.net.engine.ViewState.BACKGROUND
import au.com.melmeren.point.net.engine.ViewState.FOREGROUND
import au.com.melmeren.point.net.engine.ViewState.FOREGROUND_SERVICE

internal class ViewStateObserver(lifecycle: Lifecycle, private val usingForegroundService: () -> Boolean) :
    DefaultLifecycleObserver {

    /**
     * The initial value comes from the lifecycle state at construction, so an already started
     * owner begins as FOREGROUND.
     */
    var state: ViewState = if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) FOREGROUND else {
        if(usingForegroundService()){
            FOREGROUND_SERVICE
        } else {
            BACKGROUND
        }

    }
        /**
         * Only lifecycle callbacks can change the state from outside.
         */
        private set

    override fun onStart(owner: LifecycleOwner) {
        state = FOREGROUND
    }

    override fun onStop(owner: LifecycleOwner) {
        // The foreground-service check runs again at each stop, so it reflects the setting at that
        // moment.
        state = if(usingForegroundService()){
            FOREGROUND_SERVICE
        } else {
            BACKGROUND
        }
    }
}
