/*
 * Base for the caller side of a binder interface. A subclass takes a parcel from obtainData,
 * appends its arguments and hands it to transact, which makes a synchronous call and rethrows any
 * exception carried in the reply. The descriptor must equal the one the receiving stub enforces.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Caller side of an interface: writes the interface token and sends calls to the remote binder. */
public abstract class AbstractProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected AbstractProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Returns a parcel holding the interface token, for the caller to write the arguments. */
    protected Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call and throws the exception written in the reply; recycles both parcels. */
    protected void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
