package app.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelHelper;

/** Asks the sign-in service to sign in with an account. */
public final class SignInRequest implements Parcelable {
    public static final Creator<SignInRequest> CREATOR = new Creator<SignInRequest>() {
        @Override
        public SignInRequest createFromParcel(Parcel in) {
            return new SignInRequest(ParcelHelper.readParcelable(in, Account.CREATOR));
        }

        @Override
        public SignInRequest[] newArray(int size) {
            return new SignInRequest[size];
        }
    };

    private final Account account;

    public SignInRequest(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeParcelable(dest, account);
    }
}
