/*
 * Session store over a private preferences file: save writes the token and expiry together, and
 * isReady combines the two reads.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The barcode screen's session: a token and the time it expires, kept in SharedPreferences.
 */
public class SessionStore {
    private static final String PREFS = "rpcsdk_session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_EXPIRES_AT = "expires_at";

    private final SharedPreferences prefs;

    public SessionStore(final Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A session is stored and has not expired. */
    public boolean isReady() {
        return this.hasSession() && !this.isExpired();
    }

    public boolean hasSession() {
        return this.prefs.getString(KEY_TOKEN, null) != null;
    }

    public boolean isExpired() {
        // A missing expiry reads as 0 and so counts as expired; an expiry equal to the current
        // time also counts as expired.
        return this.prefs.getLong(KEY_EXPIRES_AT, 0L) <= System.currentTimeMillis();
    }

    /** Stores a session; expiresAt is in milliseconds since the epoch. */
    public void save(final String token, final long expiresAt) {
        // Both values go into one apply, so readers in this process see them together; a null
        // token removes the key.
        this.prefs.edit().putString(KEY_TOKEN, token).putLong(KEY_EXPIRES_AT, expiresAt).apply();
    }
}
