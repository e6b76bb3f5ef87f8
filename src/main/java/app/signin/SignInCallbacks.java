package app.signin;

import android.os.IInterface;

/** Calls of the sign-in service back to the app. */
public interface SignInCallbacks extends IInterface {
    /** The service asks for the account of the request. */
    void onAccountRequest(AccountRequest request);
}
