/*
 * Robolectric tests for the sign-in callback stub and client. They drive Callbacks by calling
 * transact directly with hand-built parcels in ParcelHelper's layout. They check which codes are
 * handled, that every argument is read, that the reply holds a no-exception header, and that a
 * wrong token is refused.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.binder.ParcelHelper;
import app.common.ConnectionInfo;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Descriptor the stub enforces; a parcel built with any other token must be refused.
     */
    private static final String CALLBACKS = "com.google.android.gms.signin.internal.ISignInCallbacks";

    private final Account account = new Account("user@example.com", "com.google");
    private final Callbacks callbacks = new Callbacks();
    private final Parcel reply = Parcel.obtain();

    /** Records the account requests it receives. */
    private static final class Callbacks extends SignInCallbacksStub {
        final List<AccountRequest> requests = new ArrayList<>();

        @Override
        public void onAccountRequest(AccountRequest request) {
            requests.add(request);
        }
    }

    /**
     * Writes the token, then each argument as a presence int plus its value, the layout the stub's
     * readers expect.
     */
    private static Parcel data(String token, Parcelable... args) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(token);
        for (Parcelable arg : args) {
            ParcelHelper.writeParcelable(data, arg);
        }
        return data;
    }

    @Test
    public void signInReachesOnAccountRequestWithTheAccount() throws RemoteException {
        // Requires signIn through the client to end in exactly one onAccountRequest carrying an
        // equal account.
        new SignInServiceClient(new SignInServiceStandIn()).signIn(new SignInRequest(account), callbacks);

        assertEquals(1, callbacks.requests.size());
        assertEquals(account, callbacks.requests.get(0).getAccount());
    }

    @Test
    public void otherCallbacksConsumeTheirArgumentsAndReplyWithoutException() throws RemoteException {
        Status status = new Status(8);
        // Each code pairs with the argument list at the same index in args. Code 5 is absent
        // because the stub returns false for it.
        int[] codes = {3, 4, 6, 7, 9};
        Parcelable[][] args = {
            {new ConnectionInfo(0), new SignInResponse(0)},
            {status},
            {status},
            {status, GoogleSignInAccount.fromAccount(account)},
            {new AuthResultResponse(0)},
        };
        for (int i = 0; i < codes.length; i++) {
            Parcel data = data(CALLBACKS, args[i]);
            // Empties the reply left by the previous round, so dataAvail reflects only this call.
            reply.setDataSize(0);

            assertTrue(callbacks.transact(codes[i], data, reply, 0));
            // Reaching the end of data shows the handler read every argument, so a layout mismatch
            // fails with a message naming the code.
            assertEquals("code " + codes[i], data.dataSize(), data.dataPosition());
            assertTrue(reply.dataAvail() > 0);
            // Throws if the handler wrote an exception instead of the no-exception header.
            reply.readException();
        }
        assertTrue(callbacks.requests.isEmpty());
    }

    @Test
    public void unknownCodeReturnsFalse() throws RemoteException {
        assertFalse(callbacks.transact(5, data(CALLBACKS), reply, 0));
    }

    @Test
    public void otherInterfaceTokenIsRefused() throws RemoteException {
        Parcel data = data("com.google.android.gms.signin.internal.ISignInService", new AccountRequest(account));

        // Robolectric's Binder.transact writes the exception to the reply, as a remote binder does.
        callbacks.transact(8, data, reply, 0);
        // The ISignInService token does not match CALLBACKS, so enforceInterface fails before any
        // dispatch and nothing is recorded.
        assertThrows(SecurityException.class, reply::readException);
        assertTrue(callbacks.requests.isEmpty());
    }
}
