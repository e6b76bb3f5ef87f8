package app.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelHelper;

/** The sign-in service asks the app for an account. */
public final class AccountRequest implements Parcelable {
    public static final Creator<AccountRequest> CREATOR = new Creator<AccountRequest>() {
        @Override
        public AccountRequest createFromParcel(Parcel in) {
            return new AccountRequest(ParcelHelper.readParcelable(in, Account.CREATOR));
        }

        @Override
        public AccountRequest[] newArray(int size) {
            return new AccountRequest[size];
        }
    };

    private final Account account;

    public AccountRequest(Account account) {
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
