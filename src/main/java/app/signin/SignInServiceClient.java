/*
 * Proxy for the ISignInService binder interface; signIn marshals a request and a callback binder
 * into transaction 12.
 */
package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.AbstractProxy;
import app.binder.ParcelHelper;

public final class SignInServiceClient extends AbstractProxy {
    SignInServiceClient(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void signIn(SignInRequest signInRequest, SignInCallbacks signInCallbacks) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, signInRequest);
        // The callbacks go over as a binder after the request, and that order is part of the
        // transaction's layout.
        ParcelHelper.writeBinder(data, signInCallbacks);
        transact(12, data);
    }
}
