/*
 * Stand-in for the ad SDK's full-screen content callback (the SDK is not served here). Callers
 * override the events they need.
 */
package ads;

public class AdDisplayCallback {
    public void onAdDismissed() {
    }

    public void onAdFailedToShow(AdFailure adError) {
    }

    public void onAdShowed() {
    }
}
