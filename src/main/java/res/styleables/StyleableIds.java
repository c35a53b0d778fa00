/*
 * Holds five public static int arrays of fixed values, one per named group; they are built once
 * when the class loads, and nothing here reads them or changes them.
 */
package res.styleables;

public final class StyleableIds {

    public static final int[] sliderAttrs = {0x010100D0, 0x7F03014A, 0x7F030175, 0x7F03017D,
        0x7F030224, 0x7F03030C, 0x7F03030D, 0x7F03030E, 0x7F03030F};

    public static final int[] shapeAttrs = {0x01010003, 0x010101ED, 0x7F03003D, 0x7F0302E2};

    public static final int[] toolbarAttrs = {0x010104EE, 0x7F030003, 0x7F0302AD, 0x7F030435};

    public static final int[] dividerAttrs = {0x7F030377};

    public static final int[] frameAttrs = {0x01010001, 0x010100D0};
}
