package androidx.appcompat.widget;

/**
 * Message helper: the two parts joined, for the caller to append to.
 */
public final class d_2 {

    public static StringBuilder a(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
