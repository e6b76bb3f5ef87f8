/*
 * Stand-in for the ad SDK's ad error (the SDK is not served here).
 */
package ads;

/**
 * Holds only a message, whereas the SDK's ad error also carries a code and a domain.
 */
public class AdFailure {
    private final String message;

    public AdFailure(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
