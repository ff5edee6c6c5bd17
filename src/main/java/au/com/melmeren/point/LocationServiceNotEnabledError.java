package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * Class which is used to wrap an error occurred by the SDK due to Location Services
 * not being enabled.
 */
public class LocationServiceNotEnabledError extends BDError {

    public static final Parcelable.Creator<LocationServiceNotEnabledError> CREATOR = new Parcelable.Creator<LocationServiceNotEnabledError>() {
        @Override
        public LocationServiceNotEnabledError createFromParcel(Parcel in) {
            return new LocationServiceNotEnabledError(in);
        }

        @Override
        public LocationServiceNotEnabledError[] newArray(int size) {
            return new LocationServiceNotEnabledError[size];
        }
    };

    /**
     * Kept by the one-argument constructor; the two-argument and parcel constructors overwrite it.
     */
    private String message = "Location services must be enabled to provide full functionality. Please enable both GPS and network location.";
    private boolean recoverable;

    /**
     * Gets a user-friendly warning message.
     *
     * @return Warning message.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Determines if the error is recoverable.
     *
     * @return <code>true</code> if the error is recoverable, <code>false</code> otherwise.
     */
    @Override
    public boolean isRecoverable() {
        return recoverable;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order is message, then flag; the parcel constructor reads them in the same order.
        parcel.writeString(this.message);
        // recoverable travels as a 4-byte int, 1 or 0, not a byte; the reader must use readInt to
        // stay aligned.
        parcel.writeInt(this.recoverable ? 1 : 0);
    }

    /**
     * Class which is used to wrap an error occurred by the SDK due to Location Services
     * not being enabled.
     *
     * @param recoverable Flag to indicate whether warning is recoverable.
     */
    public LocationServiceNotEnabledError(boolean recoverable) {
        // The message stays at the default text.
        this.recoverable = recoverable;
    }


    /**
     * Class which is used to wrap an error occurred by the SDK
     *
     * @param message     Warning message.
     * @param recoverable Flag to indicate whether warning is recoverable.
     */
    public LocationServiceNotEnabledError(String message, boolean recoverable) {
        this.message = message;
        this.recoverable = recoverable;
    }

    private LocationServiceNotEnabledError(Parcel in) {
        this.message = in.readString();
        // Only exactly 1 reads as true; any other int gives false.
        this.recoverable = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
