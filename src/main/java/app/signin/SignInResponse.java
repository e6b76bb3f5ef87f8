/*
 * Parcelable sign-in result made of one status int, written by StatusParcel and read back by
 * CREATOR with a single readInt.
 */
package app.signin;

import android.os.Parcel;

import app.common.StatusParcel;

/** Result of a sign-in, as a status code. */
public final class SignInResponse extends StatusParcel {
    public static final Creator<SignInResponse> CREATOR = new Creator<SignInResponse>() {
        @Override
        public SignInResponse createFromParcel(Parcel in) {
            return new SignInResponse(in.readInt());
        }

        @Override
        public SignInResponse[] newArray(int size) {
            return new SignInResponse[size];
        }
    };

    public SignInResponse(int statusCode) {
        super(statusCode);
    }
}
