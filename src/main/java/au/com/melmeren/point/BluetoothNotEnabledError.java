package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * Class which is used to provide the information that Bluetooth is disabled.
 */
public class BluetoothNotEnabledError extends BDError{

    public static final Parcelable.Creator<BluetoothNotEnabledError> CREATOR = new Parcelable.Creator<BluetoothNotEnabledError>() {
        @Override
        public BluetoothNotEnabledError createFromParcel(Parcel in) {
            // No fields exist, so nothing is read from the parcel; the message and recoverable
            // flag are fixed in code.
            return new BluetoothNotEnabledError();
        }

        @Override
        public BluetoothNotEnabledError[] newArray(int size) {
            return new BluetoothNotEnabledError[size];
        }
    };

    /**
     * Gets a user-friendly error message
     *
     * @return Error message String.
     */
    @Override
    public String getMessage() {
        return "There are nearby Beacons which cannot be detected because Bluetooth is disabled. Re-enable Bluetooth to restore full functionality.";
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching createFromParcel, which ignores the parcel and uses the implicit
     * no-argument constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
