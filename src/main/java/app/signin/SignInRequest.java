/*
 * Parcelable sign-in request holding one optional Account, encoded through AccountParcel.
 */
package app.signin;

import android.accounts.Account;
import android.os.Parcel;

import app.binder.ParcelHelper;

/** Asks the sign-in service to sign in with an account. */
public final class SignInRequest extends AccountParcel {
    public static final Creator<SignInRequest> CREATOR = new Creator<SignInRequest>() {
        @Override
        public SignInRequest createFromParcel(Parcel in) {
            // Reads the presence flag and, when it is 1, the Account that follows; a flag of 0
            // yields a request whose account is null.
            return new SignInRequest(ParcelHelper.readParcelable(in, Account.CREATOR));
        }

        @Override
        public SignInRequest[] newArray(int size) {
            return new SignInRequest[size];
        }
    };

    public SignInRequest(Account account) {
        super(account);
    }
}
