package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * Class which is used to wrap an error occurred by the SDK when
 * Bluetooth Low Energy is not available.
 */
public class BLENotAvailableError extends BDError {
    public static final Parcelable.Creator<BLENotAvailableError> CREATOR = new Parcelable.Creator<BLENotAvailableError>() {
        @Override
        public BLENotAvailableError createFromParcel(Parcel in) {
            // The error carries no state, so the parcel is not read and a fresh instance is
            // returned.
            return new BLENotAvailableError();
        }

        @Override
        public BLENotAvailableError[] newArray(int size) {
            return new BLENotAvailableError[size];
        }
    };

    /**
     * Gets a user-friendly error message
     *
     * @return Error message.
     */
    @Override
    public String getMessage() {
        return "BLE is not available";
    }

    /**
     * Determines if the error is recoverable.
     *
     * @return <code>true</code> if the error is recoverable, <code>false</code> otherwise.
     */
    @Override
    public boolean isRecoverable() {
        return false;
    }

    /**
     * Used to wrap an error occurred by the SDK when
     * Bluetooth Low Energy is not available.
     */
    public BLENotAvailableError() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written; createFromParcel reads nothing back, so both sides must change together
     * if a field is added.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
