package util;

/**
 * Attribute id arrays used for styled attribute lookups.
 */
public final class ResourceIds {
    /**
     * Array order fixes the index used to read each styled attribute back.
     */
    public static final int[] attrsPrimary = {2130903561, 2130903939};
    public static final int[] attrsSecondary = {
        android.R.attr.layout_gravity,
        2130903593,
        2130903594,
        2130903595,
        2130903644,
        2130903654,
        2130903655
    };
}
