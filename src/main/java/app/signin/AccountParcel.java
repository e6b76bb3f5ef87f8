/*
 * Base for sign-in parcelables that carry one Account, which may be null. The account is written
 * with the ParcelHelper presence flag, and each subclass's CREATOR reads it back the same way.
 */
package app.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelHelper;

/** A sign-in parcel that carries an account. */
abstract class AccountParcel implements Parcelable {
    private final Account account;

    AccountParcel(Account account) {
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
