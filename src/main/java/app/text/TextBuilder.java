/*
 * start("a", "b") gives a builder holding "ab"; a null first throws.
 */
package app.text;

/**
 * Message helper: the two parts joined, for the caller to append to.
 */
public final class TextBuilder {

    public static StringBuilder start(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
