/*
 * Holds two public int arrays: seven consecutive values in the first and four consecutive values
 * in the second.
 */
package app.base;

// Attribute resource id groups
public final class AttrIds {
    public static final int[] attrIdsFirst = {
            2130903902, 2130903903, 2130903904,
            2130903905, 2130903906, 2130903907, 2130903908
    };
    public static final int[] attrIdsSecond = {
            2130903861, 2130903862, 2130903863, 2130903864
    };
}
