package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * Class which is used to wrap an error occurred by the SDK which is Disk full
 */
public class DiskFullError extends BDError {
    public static final Parcelable.Creator<DiskFullError> CREATOR = new Parcelable.Creator<DiskFullError>() {
        @Override
        public DiskFullError createFromParcel(Parcel in) {
            // No state travels through the parcel, so unmarshalling just creates a new instance;
            // writeToParcel writes nothing to match.
            return new DiskFullError();
        }

        @Override
        public DiskFullError[] newArray(int size) {
            return new DiskFullError[size];
        }
    };

    /**
     * Gets a user-friendly error message
     *
     * @return Error message.
     */
    @Override
    public String getMessage() {
        return "Disk full. Cannot create database.";
    }

    /**
     * Determines if the error is recoverable.
     *
     * @return <code>true</code> if the error is recoverable, <code>false</code> otherwise.
     */
    @Override
    public boolean isRecoverable() {
        // Always true: the error is reported as recoverable however it was created.
        return true;
    }

    /**
     * Used to wrap an error occurred by the SDK which is Disk full
     */
    public DiskFullError() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
