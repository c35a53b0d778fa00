/*
 * Appends s and then one char to the caller's builder, and returns the builder's whole text.
 */
package app.base;

public final class StringAppender {

    public static String appendToString(StringBuilder builder, String s, char append) {
        builder.append(s);
        builder.append(append);
        return builder.toString();
    }
}
