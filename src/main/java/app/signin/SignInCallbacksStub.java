package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import app.binder.AbstractStub;
import app.binder.ParcelHelper;
import app.common.ConnectionInfo;

public abstract class SignInCallbacksStub extends AbstractStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    /**
     * Arguments must be read in the order they were written, e.g. code 3 reads ConnectionInfo
     * before SignInResponse.
     */
    @Override
    protected final boolean dispatchTransaction(int i, Parcel it, Parcel parcel, int i2) {
        // Only code 8 passes its argument on; codes 3, 4, 6, 7 and 9 read theirs and drop them.
        switch (i) {
            case 3:
                ParcelHelper.readParcelable(it, ConnectionInfo.CREATOR);
                ParcelHelper.readParcelable(it, SignInResponse.CREATOR);
                break;
            case 4:
            case 6:
                ParcelHelper.readParcelable(it, Status.CREATOR);
                break;
            case 7:
                ParcelHelper.readParcelable(it, Status.CREATOR);
                ParcelHelper.readParcelable(it, GoogleSignInAccount.CREATOR);
                break;
            case 8:
                onAccountRequest(ParcelHelper.readParcelable(it, AccountRequest.CREATOR));
                break;
            case 9:
                ParcelHelper.readParcelable(it, AuthResultResponse.CREATOR);
                break;
            // Unknown codes return false and write no reply.
            default:
                return false;
        }
        parcel.writeNoException();
        return true;
    }
}
