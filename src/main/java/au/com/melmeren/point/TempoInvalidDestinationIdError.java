package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * Class which is used to wrap an error occurred when SDK receives an invalid destinationId
 * for starting Tempo
 */
public class TempoInvalidDestinationIdError extends BDError {

    public static final Parcelable.Creator<TempoInvalidDestinationIdError> CREATOR = new Parcelable.Creator<TempoInvalidDestinationIdError>() {
        @Override
        public TempoInvalidDestinationIdError createFromParcel(Parcel in) {
            return new TempoInvalidDestinationIdError(in);
        }

        @Override
        public TempoInvalidDestinationIdError[] newArray(int size) {
            return new TempoInvalidDestinationIdError[size];
        }
    };

    /**
     * Gets a user-friendly error message
     *
     * @return Error message.
     */
    @Override
    public String getMessage() {
        // Fixed text; no destinationId value is kept or reported.
        return "Invalid destinationId. Cannot start Tempo.";
    }


    /**
     * Determines if the error is recoverable.
     *
     * @return <code>true</code> if the error is recoverable, <code>false</code> otherwise.
     */
    @Override
    public boolean isRecoverable() {
        // Always true, with no constructor argument to change it.
        return true;
    }

    /**
     * Used to wrap an error occurred when SDK receives an invalid destinationId
     * for starting Tempo
     */
    public TempoInvalidDestinationIdError() {

    }

    /**
     * Empty because writeToParcel writes nothing; the two must stay in step if the class gains a
     * field.
     */
    private TempoInvalidDestinationIdError(Parcel in) {
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
