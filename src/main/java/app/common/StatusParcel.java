/*
 * Shared base for parcelables whose whole content is one int status code; each subclass only adds
 * a CREATOR that reads that int back.
 */
package app.common;

import android.os.Parcel;
import android.os.Parcelable;

/** A parcel that carries a status code. */
public abstract class StatusParcel implements Parcelable {
    private final int statusCode;

    protected StatusParcel(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
    }
}
