/*
 * Base for the receiving side of a binder interface. The constructor registers the stub under its
 * descriptor, so queryLocalInterface finds it in the same process. onTransact checks that each
 * user call begins with that descriptor, then hands it to the subclass's dispatchTransaction;
 * system codes go to Binder's default handling.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Local binder of an interface: checks the interface token of each call, then dispatches it. */
public abstract class AbstractStub extends Binder implements IInterface {
    private final String descriptor;

    protected AbstractStub(String descriptor) {
        this.descriptor = descriptor;
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // System codes such as INTERFACE_TRANSACTION are left to Binder.
        if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // enforceInterface throws SecurityException when the token differs, so dispatchTransaction
        // only sees parcels positioned just past a matching token.
        data.enforceInterface(descriptor);
        return dispatchTransaction(code, data, reply, flags);
    }

    /** Handles a call whose token was checked; returns false for an unknown code. */
    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException;
}
