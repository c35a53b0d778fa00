/*
 * Immutable preview size made of a title, a float width and height, integer pixel_x and pixel_y,
 * and a float ratio pair. Equality, hashCode and toString cover all seven fields in constructor
 * order.
 */
package photos;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoPreviewSize {
    public final float height;
    public final int pixel_x;
    public final int pixel_y;
    public final float ratio_x;
    public final float ratio_y;
    public final String title;
    public final float width;

    public PhotoPreviewSize(String str, float width, float height, int pixelX, int pixelY, float ratioX, float ratioY) {
        Intrinsics.checkNotNullParameter(str, "title");
        this.title = str;
        this.width = width;
        this.height = height;
        this.pixel_x = pixelX;
        this.pixel_y = pixelY;
        this.ratio_x = ratioX;
        this.ratio_y = ratioY;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhotoPreviewSize)) {
            return false;
        }
        PhotoPreviewSize photoPreviewSize = (PhotoPreviewSize) obj;
        if (!Intrinsics.areEqual(this.title, photoPreviewSize.title)) {
            return false;
        }
        // Width and height compare through Float.equals and the ratios through Float.compare. Both
        // treat NaN as equal to itself and 0.0f as different from -0.0f, which keeps equals
        // consistent with the floatToIntBits values in hashCode.
        if (!Intrinsics.areEqual(Float.valueOf(this.width), Float.valueOf(photoPreviewSize.width))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.height), Float.valueOf(photoPreviewSize.height))) {
            return false;
        }
        if (this.pixel_x != photoPreviewSize.pixel_x) {
            return false;
        }
        if (this.pixel_y != photoPreviewSize.pixel_y) {
            return false;
        }
        if (Float.compare(this.ratio_x, photoPreviewSize.ratio_x) != 0) {
            return false;
        }
        return Float.compare(this.ratio_y, photoPreviewSize.ratio_y) == 0;
    }

    @Override
    public int hashCode() {
        // The fields fold in constructor order, with each step multiplying the running total by
        // 31. Title, width and height come here, then pixel_x, pixel_y, ratio_x and ratio_y on the
        // next line.
        int partial = (Float.floatToIntBits(this.height) + (Float.floatToIntBits(this.width) + this.title.hashCode() * 31) * 31) * 31;
        return Float.floatToIntBits(this.ratio_y) + (Float.floatToIntBits(this.ratio_x) + (((partial + this.pixel_x) * 31) + this.pixel_y) * 31) * 31;
    }

    @Override
    public String toString() {
        // Output looks like PhotoPreviewSize(title=A, width=4.0, height=6.0, pixel_x=1200,
        // pixel_y=1800, ratio_x=2.0, ratio_y=3.0).
        StringBuilder builder = new StringBuilder("PhotoPreviewSize(title=");
        builder.append(this.title);
        builder.append(", width=");
        builder.append(this.width);
        builder.append(", height=");
        builder.append(this.height);
        builder.append(", pixel_x=");
        builder.append(this.pixel_x);
        builder.append(", pixel_y=");
        builder.append(this.pixel_y);
        builder.append(", ratio_x=");
        builder.append(this.ratio_x);
        builder.append(", ratio_y=");
        builder.append(this.ratio_y);
        builder.append(')');
        return builder.toString();
    }
}
