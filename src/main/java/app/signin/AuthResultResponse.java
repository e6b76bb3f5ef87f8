package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

/** Result of an authorization, as a status code. */
public final class AuthResultResponse implements Parcelable {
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

    private final int statusCode;

    public AuthResultResponse(int statusCode) {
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
