/*
 * Appends text1, value and text2 to builder, in that order.
 */
package util;

public final class StringBuilderUtil {
    public static void appendParts(StringBuilder builder, String text1, long value, String text2) {
        builder.append(text1);
        builder.append(value);
        builder.append(text2);
    }
}
