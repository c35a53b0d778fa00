/*
 * Mutable album summary with data-class style equality, hashing and toString over the name, the
 * first image uri and the photo count. The no-argument constructor passes mask 7, so all three
 * take their defaults.
 */
package photos;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoAlbum {
    public String name;
    public int photoCount;
    public Uri firstImageUri;

    public PhotoAlbum() {
        this(null, null, 0, 7);
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public PhotoAlbum(String str, Uri uri, int count, int defaultsMask) {
        // Bit 1 sets the name to "", bit 2 sets the uri to Uri.parse("") and bit 4 sets the count
        // to 0. The null checks come after, so a null argument is accepted only where its bit is
        // set.
        str = (defaultsMask & 1) != 0 ? "" : str;
        if ((defaultsMask & 2) != 0) {
            uri = Uri.parse("");
            Intrinsics.checkNotNullExpressionValue(uri, "parse(\"\")");
        }
        count = (defaultsMask & 4) != 0 ? 0 : count;
        Intrinsics.checkNotNullParameter(str, "name");
        Intrinsics.checkNotNullParameter(uri, "firstImageUri");
        this.name = str;
        this.firstImageUri = uri;
        this.photoCount = count;
    }

    public final void setFirstImageUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "<set-?>");
        this.firstImageUri = uri;
    }

    public final void setName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.name = str;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhotoAlbum)) {
            return false;
        }
        PhotoAlbum photoAlbum = (PhotoAlbum) obj;
        if (!Intrinsics.areEqual(this.name, photoAlbum.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.firstImageUri, photoAlbum.firstImageUri)) {
            return false;
        }
        return this.photoCount == photoAlbum.photoCount;
    }

    @Override
    public int hashCode() {
        // The name is weighted by 31*31, the uri by 31 and the count by 1. For name "A" (hash 65),
        // a uri hash of 2 and a count of 3, that gives (2 + 2015) * 31 + 3 = 62530.
        return ((this.firstImageUri.hashCode() + (this.name.hashCode() * 31)) * 31) + this.photoCount;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PhotoAlbum(name=");
        builder.append(this.name);
        builder.append(", firstImageUri=");
        builder.append(this.firstImageUri);
        builder.append(", photoCount=");
        builder.append(this.photoCount);
        builder.append(')');
        return builder.toString();
    }
}
