/*
 * Parcelable status result for sign-in connections. StatusParcel writes only the status code, and
 * CREATOR rebuilds the object by reading that single int back.
 */
package app.common;

import android.os.Parcel;

/** Connection result passed to the sign-in callbacks, as a status code. */
public final class ConnectionInfo extends StatusParcel {
    public static final Creator<ConnectionInfo> CREATOR = new Creator<ConnectionInfo>() {
        @Override
        public ConnectionInfo createFromParcel(Parcel in) {
            return new ConnectionInfo(in.readInt());
        }

        @Override
        public ConnectionInfo[] newArray(int size) {
            return new ConnectionInfo[size];
        }
    };

    public ConnectionInfo(int statusCode) {
        super(statusCode);
    }
}
