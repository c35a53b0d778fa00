/*
 * Holds one shared character predicate object, reached through the static INSTANCE field.
 */
package app.module;

public final class SharedInstance extends CharPredicate {
    public static final SharedInstance INSTANCE = new SharedInstance();

    @Override
    public final boolean matches(char c) {
        throw null;
    }
}
