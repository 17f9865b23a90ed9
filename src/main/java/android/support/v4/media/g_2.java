package android.support.v4.media;

/**
 * Log text helper of CleanActivity: a message followed by a number.
 */
public final class g_2 {

    public static String a(String message, int value) {
        return message + value;
    }
}
