/*
 * Parcelable holding the account the sign-in service asks about; all writing is inherited from
 * AccountParcel.
 */
package app.signin;

import android.accounts.Account;
import android.os.Parcel;

import app.binder.ParcelHelper;

/** The sign-in service asks the app for an account. */
public final class AccountRequest extends AccountParcel {
    public static final Creator<AccountRequest> CREATOR = new Creator<AccountRequest>() {
        @Override
        public AccountRequest createFromParcel(Parcel in) {
            // Mirrors AccountParcel.writeToParcel: a flag of 0 gives a request with a null
            // account, and 1 reads the Account that follows.
            return new AccountRequest(ParcelHelper.readParcelable(in, Account.CREATOR));
        }

        @Override
        public AccountRequest[] newArray(int size) {
            return new AccountRequest[size];
        }
    };

    public AccountRequest(Account account) {
        super(account);
    }
}
