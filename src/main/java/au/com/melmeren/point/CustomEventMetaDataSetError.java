package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * Class which is used to declare the number of custom metadata values Totals more than 5 values
 */
public class CustomEventMetaDataSetError extends BDError {
    public static final Parcelable.Creator<CustomEventMetaDataSetError> CREATOR = new Parcelable.Creator<CustomEventMetaDataSetError>() {
        @Override
        public CustomEventMetaDataSetError createFromParcel(Parcel in) {
            // Stateless, so the parcel is not read; writeToParcel writes nothing to match.
            return new CustomEventMetaDataSetError();
        }

        @Override
        public CustomEventMetaDataSetError[] newArray(int size) {
            return new CustomEventMetaDataSetError[size];
        }
    };

    /**
     * Gets a user-friendly error message
     *
     * @return Error message.
     */
    @Override
    public String getMessage() {
        // The limit of 5 is only stated in this text; nothing here counts the fields.
        return "Only 5 CustomEventMetaData fields are allowed";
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
     * Used to declare the number of custom metadata values Totals more than 5 values
     */
    public CustomEventMetaDataSetError() {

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
