// Stand-in for the sign-in service's session refresh (no registry serves it): a signed-in user
// gets a new random session token valid for SESSION_LIFETIME_MILLIS; otherwise the callback gets
// no token.
package session

import login.LoginManager
import java.util.UUID

object SessionRefresher {
    const val SESSION_LIFETIME_MILLIS = 30 * 60 * 1000L

    /** Told the outcome of a refresh: the new token (null when there is none) and its expiry time. */
    fun interface Callback {
        fun onRefreshed(token: String?, expiresAt: Long)
    }

    @JvmStatic
    fun refresh(callback: Callback) {
        if (LoginManager.isLoggedIn) {
            callback.onRefreshed(UUID.randomUUID().toString(), System.currentTimeMillis() + SESSION_LIFETIME_MILLIS)
        } else {
            callback.onRefreshed(null, 0L)
        }
    }
}
