package android.support.v4.media;

/**
 * Log text helper of CleanActivity: starts a message that the caller goes on appending to.
 */
public final class i_2 {

    public static StringBuilder a(String message) {
        return new StringBuilder(message);
    }
}
