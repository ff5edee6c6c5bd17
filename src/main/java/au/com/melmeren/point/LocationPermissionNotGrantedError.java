package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * Class which is used to wrap an error occurred by the SDK due to Location Permission is not Granted.
 */
public class LocationPermissionNotGrantedError extends BDError {

    public static final Parcelable.Creator<LocationPermissionNotGrantedError> CREATOR = new Parcelable.Creator<LocationPermissionNotGrantedError>() {
        @Override
        public LocationPermissionNotGrantedError createFromParcel(Parcel in) {
            return new LocationPermissionNotGrantedError(in);
        }

        @Override
        public LocationPermissionNotGrantedError[] newArray(int size) {
            return new LocationPermissionNotGrantedError[size];
        }
    };

    /**
     * Default text for the no-argument constructor; the parcel constructor replaces it, since
     * field initializers run before the constructor body.
     */
    private String message = "Permissions to use location services are not granted. Please check and request for location services permission.";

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
        return true;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the message is written; the parcel constructor reads exactly this one string back.
        parcel.writeString(this.message);
    }

    /**
     * Used to wrap an error occurred by the SDK due to Location Permission is not Granted.
     */
    public LocationPermissionNotGrantedError() {
    }

    /**
     * Public, unlike the parcel constructors of several other errors here; CREATOR uses it.
     */
    public LocationPermissionNotGrantedError(Parcel in) {
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
