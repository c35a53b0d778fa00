package hashing;

/**
 * One step of a field-by-field hash: adds the value's hash (0 for null) and multiplies by the factor.
 */
public final class HashCombiner {

    private HashCombiner() {
    }

    public static int combine(Object value, int hash, int factor) {
        return (hash + (value == null ? 0 : value.hashCode())) * factor;
    }
}
