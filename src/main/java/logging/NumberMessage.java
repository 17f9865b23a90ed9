/*
 * Appends the number's decimal form directly, with nothing in between.
 */
package logging;

/**
 * Log text helper of CleanActivity: a message followed by a number.
 */
public final class NumberMessage {

    public static String join(String message, int value) {
        return message + value;
    }
}
