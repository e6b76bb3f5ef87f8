// Stands in for the remote Google sign-in service ("com.google.android.gms.signin.internal.ISignInService"),
// which runs in Google Play services and is not part of the app: signIn calls the callbacks back with
// an account request for the account asked for.
package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.AbstractProxy;
import app.binder.AbstractStub;
import app.binder.ParcelHelper;

public final class SignInServiceStandIn extends AbstractStub {
    public SignInServiceStandIn() {
        super("com.google.android.gms.signin.internal.ISignInService");
    }

    /** Code 12 (signIn) reads the request, then the callbacks binder. */
    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 12) {
            return false;
        }
        SignInRequest request = ParcelHelper.readParcelable(data, SignInRequest.CREATOR);
        new CallbacksProxy(data.readStrongBinder()).onAccountRequest(new AccountRequest(request.getAccount()));
        reply.writeNoException();
        return true;
    }

    /** Calls the app's callbacks binder. */
    private static final class CallbacksProxy extends AbstractProxy {
        CallbacksProxy(IBinder remote) {
            super(remote, "com.google.android.gms.signin.internal.ISignInCallbacks");
        }

        void onAccountRequest(AccountRequest request) throws RemoteException {
            Parcel data = obtainData();
            ParcelHelper.writeParcelable(data, request);
            transact(8, data);
        }
    }
}
