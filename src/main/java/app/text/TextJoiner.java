/*
 * Plain concatenation: join("v", "2") gives "v2", and a null becomes "null".
 */
package app.text;

/**
 * Text helper: a prefix followed by a value, e.g. "Android " and the release.
 */
public final class TextJoiner {

    public static String join(String prefix, String value) {
        return prefix + value;
    }
}
