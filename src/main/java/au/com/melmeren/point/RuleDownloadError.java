package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * Class which is used to wrap an error occurred by the SDK when the target rule can not be downloaded.
 */
public class RuleDownloadError extends BDError {

    public static final Parcelable.Creator<RuleDownloadError> CREATOR = new Parcelable.Creator<RuleDownloadError>() {
        @Override
        public RuleDownloadError createFromParcel(Parcel in) {
            return new RuleDownloadError(in);
        }

        @Override
        public RuleDownloadError[] newArray(int size) {
            return new RuleDownloadError[size];
        }
    };
    private String message;

    /**
     * Gets a user-friendly error message
     *
     * @return Error message.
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
        // Always false, whatever the message says.
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The message is the only state written; the parcel constructor reads this one string
        // back.
        dest.writeString(this.message);
    }

    /**
     * Used to wrap an error occurred by the SDK when the target rule can not be downloaded.
     *
     * @param message Error description
     */
    public RuleDownloadError(String message) {

        // Stored as given; a null message is returned as null by getMessage.
        this.message = message;
    }

    /**
     * Private; only CREATOR rebuilds instances from a parcel.
     */
    private RuleDownloadError(Parcel in) {
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
