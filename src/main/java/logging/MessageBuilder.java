/*
 * Each call returns a new StringBuilder seeded with the message, so callers never share one.
 */
package logging;

/**
 * Log text helper of CleanActivity: starts a message that the caller goes on appending to.
 */
public final class MessageBuilder {

    public static StringBuilder start(String message) {
        return new StringBuilder(message);
    }
}
