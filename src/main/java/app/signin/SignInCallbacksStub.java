/*
 * Binder stub for the ISignInCallbacks descriptor that unmarshals each incoming transaction by its
 * code. Only code 8 reaches subclass code, through onAccountRequest; codes 3, 4, 6, 7 and 9 read
 * their parcelables and drop them.
 */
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

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Each case reads parcelables in the order the sender wrote them, so reordering the reads
        // would misparse the data.
        switch (code) {
            case 3:
                ParcelHelper.readParcelable(data, ConnectionInfo.CREATOR);
                ParcelHelper.readParcelable(data, SignInResponse.CREATOR);
                break;
            case 4:
            case 6:
                ParcelHelper.readParcelable(data, Status.CREATOR);
                break;
            case 7:
                ParcelHelper.readParcelable(data, Status.CREATOR);
                ParcelHelper.readParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            case 8:
                onAccountRequest(ParcelHelper.readParcelable(data, AccountRequest.CREATOR));
                break;
            case 9:
                ParcelHelper.readParcelable(data, AuthResultResponse.CREATOR);
                break;
            default:
                // Unknown codes return false before any reply is written.
                return false;
        }
        // Every handled code writes a no-exception header to the reply.
        reply.writeNoException();
        return true;
    }
}
