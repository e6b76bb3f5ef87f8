/*
 * Stand-in for the ad SDK's load error (the SDK is not served here).
 */
package ads;

public class AdLoadFailure extends AdFailure {
    public AdLoadFailure(String message) {
        super(message);
    }
}
