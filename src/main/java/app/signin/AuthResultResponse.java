/*
 * Parcelable authorization result made of a single status int. StatusParcel writes it and CREATOR
 * reads it back, so both sides must keep that one-int layout.
 */
package app.signin;

import android.os.Parcel;

import app.common.StatusParcel;

/** Result of an authorization, as a status code. */
public final class AuthResultResponse extends StatusParcel {
    public static final Creator<AuthResultResponse> CREATOR = new Creator<AuthResultResponse>() {
        @Override
        public AuthResultResponse createFromParcel(Parcel in) {
            return new AuthResultResponse(in.readInt());
        }

        @Override
        public AuthResultResponse[] newArray(int size) {
            return new AuthResultResponse[size];
        }
    };

    public AuthResultResponse(int statusCode) {
        super(statusCode);
    }
}
