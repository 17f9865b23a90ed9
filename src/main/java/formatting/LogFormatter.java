/*
 * Joins the four parts with no separators, so labels carry their own spacing: "a=", 1, " b=", 2
 * gives a=1 b=2.
 */
package formatting;

/**
 * Log text helper: two labels, each followed by its value.
 */
public final class LogFormatter {

    public static String format(String label1, int value1, String label2, int value2) {
        return label1 + value1 + label2 + value2;
    }
}
