package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * Class which is used to wrap an error occurred by the SDK which is related to network connection issue.
 */
public class BDNetworkError extends BDError {

    /**
     * Android rebuilds the error through this public static field; it must keep the name CREATOR.
     */
    public static final Parcelable.Creator<BDNetworkError> CREATOR = new Parcelable.Creator<BDNetworkError>() {
        @Override
        public BDNetworkError createFromParcel(Parcel in) {
            return new BDNetworkError(in);
        }

        @Override
        public BDNetworkError[] newArray(int size) {
            return new BDNetworkError[size];
        }
    };
    private String message;
    private boolean recoverable;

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
        return recoverable;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written message first, then recoverable; the parcel constructor must read
        // them in the same order.
        dest.writeString(this.message);
        // The flag travels as one byte, 1 or 0; any nonzero byte reads back as true.
        dest.writeByte((byte) (this.recoverable ? 1 : 0));
    }


    /**
     * Used to wrap an error occurred by the SDK which is related to network connection issue.
     *
     * @param message     Error description
     * @param recoverable Error is recoverable or not
     */
    public BDNetworkError(String message, boolean recoverable) {
        this.message = message;
        this.recoverable = recoverable;
    }

    /**
     * Only CREATOR calls this, reading in writeToParcel's order.
     */
    private BDNetworkError(Parcel in) {
        this.message = in.readString();
        this.recoverable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
