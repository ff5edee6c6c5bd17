package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * Class which is used to wrap an error occurred by the SDK
 * because another Tempo is already in progress
 */
public class TempoAlreadyInProgressError extends BDError {

    public static final Parcelable.Creator<TempoAlreadyInProgressError> CREATOR = new Parcelable.Creator<TempoAlreadyInProgressError>() {
        @Override
        public TempoAlreadyInProgressError createFromParcel(Parcel in) {
            // Goes through the private parcel constructor even though it reads nothing.
            return new TempoAlreadyInProgressError(in);
        }

        @Override
        public TempoAlreadyInProgressError[] newArray(int size) {
            return new TempoAlreadyInProgressError[size];
        }
    };

    /**
     * Gets a user-friendly error message
     *
     * @return Error message String.
     */
    @Override
    public String getMessage() {
        return "Tempo already running";
    }

    /**
     * Determines if the error is recoverable.
     *
     * @return <code>true</code> if the error is recoverable, <code>false</code> otherwise.
     */
    @Override
    public boolean isRecoverable() {
        // Fixed to true; the message is fixed too, so instances carry no state.
        return true;
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing; any field added must be written
     * and read in the same order.
     */
    private TempoAlreadyInProgressError(Parcel in) {
    }

    /**
     * Used to wrap an error occurred by the SDK
     * because another Tempo is already in progress
     */
    public TempoAlreadyInProgressError() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


}
