/*
 * Stand-in for the ad SDK's ad request (the SDK is not served here). It carries nothing: the
 * stand-in ads need no targeting.
 */
package ads;

public final class AdLoadRequest {
    private AdLoadRequest() {
    }

    public static final class Builder {
        public AdLoadRequest build() {
            return new AdLoadRequest();
        }
    }
}
