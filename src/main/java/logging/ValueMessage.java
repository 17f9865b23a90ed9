/*
 * Plain concatenation; a null label or value appears as the text null.
 */
package logging;

/**
 * Log text helper: a label followed by its value.
 */
public final class ValueMessage {

    public static String join(String label, String value) {
        return label + value;
    }
}
