/*
 * Mutable photo record with Kotlin data-class style equality, hashing and toString over all seven
 * fields. The eight-argument constructor applies defaults chosen by a bitmask and then requires a
 * non-null name, uri and album. The no-argument constructor passes mask 127, so every field takes
 * its default.
 */
package photos;

import android.net.Uri;

import hashing.HashCombiner;

import kotlin.jvm.internal.Intrinsics;

public final class LocalPhoto {
    public String albumName;
    public boolean isSelected;
    public double clarityFactor;
    public Uri contentUri;
    public String displayName;
    public int nClarityOrder;
    public long photoId;

    public LocalPhoto() {
        // 127 sets all seven bits: id 0, empty name, uri from Uri.parse(""), empty album, clarity
        // 0.0, order -1 and unselected.
        this(0L, null, null, null, 0.0d, 0, false, 127);
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public LocalPhoto(long id, String name, Uri uri, String album, double clarity, int clarityOrder, boolean selected, int defaultsMask) {
        // The bits map as 1 id, 2 name, 4 uri, 8 album, 16 clarity, 32 clarityOrder and 64
        // selected, so mask 6 replaces only the name and the uri.
        if ((defaultsMask & 1) != 0) {
            id = 0;
        }
        name = (defaultsMask & 2) != 0 ? "" : name;
        if ((defaultsMask & 4) != 0) {
            uri = Uri.parse("");
            Intrinsics.checkNotNullExpressionValue(uri, "parse(\"\")");
        }
        Uri photoUri = uri;
        album = (defaultsMask & 8) != 0 ? "" : album;
        clarity = (defaultsMask & 16) != 0 ? 0.0d : clarity;
        clarityOrder = (defaultsMask & 32) != 0 ? -1 : clarityOrder;
        selected = (defaultsMask & 64) != 0 ? false : selected;
        // These checks run after the defaults are applied, so a null argument passes only when its
        // bit is set.
        Intrinsics.checkNotNullParameter(name, "displayName");
        Intrinsics.checkNotNullParameter(photoUri, "contentUri");
        Intrinsics.checkNotNullParameter(album, "albumName");
        this.photoId = id;
        this.displayName = name;
        this.contentUri = photoUri;
        this.albumName = album;
        this.clarityFactor = clarity;
        this.nClarityOrder = clarityOrder;
        this.isSelected = selected;
    }

    public final void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public final void setContentUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "<set-?>");
        this.contentUri = uri;
    }

    public final void setDisplayName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.displayName = str;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalPhoto)) {
            return false;
        }
        LocalPhoto localPhoto = (LocalPhoto) obj;
        if (this.photoId != localPhoto.photoId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayName, localPhoto.displayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contentUri, localPhoto.contentUri)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.albumName, localPhoto.albumName)) {
            return false;
        }
        // Boxing makes this Double.equals, so NaN equals NaN and 0.0 differs from -0.0. That
        // matches the doubleToLongBits value used in hashCode.
        if (!Intrinsics.areEqual(Double.valueOf(this.clarityFactor), Double.valueOf(localPhoto.clarityFactor))) {
            return false;
        }
        if (this.nClarityOrder != localPhoto.nClarityOrder) {
            return false;
        }
        return this.isSelected == localPhoto.isSelected;
    }

    @Override
    public int hashCode() {
        long id = this.photoId;
        // The id is folded to 32 bits as Long.hashCode does. Each field then joins a running total
        // multiplied by 31, in the order id, name, uri, album, clarity, order, selected, so equal
        // photos hash alike.
        int nameHash = HashCombiner.combine(this.displayName, ((int) (id ^ (id >>> 32))) * 31, 31);
        int hashCode = (this.contentUri.hashCode() + nameHash) * 31;
        int albumHash = HashCombiner.combine(this.albumName, hashCode, 31);
        long doubleToLongBits = Double.doubleToLongBits(this.clarityFactor);
        int partial = (((albumHash + ((int) (doubleToLongBits ^ (doubleToLongBits >>> 32)))) * 31) + this.nClarityOrder) * 31;
        boolean selected = this.isSelected;
        // A selected photo adds 1 and an unselected one adds 0 as the last term.
        int selectedHash = selected ? 1 : 0;
        if (selectedHash != 0) {
            selectedHash = 1;
        }
        return partial + selectedHash;
    }

    @Override
    public String toString() {
        // Output looks like LocalPhoto(id=5, displayName=a.jpg, ..., isSelected=false).
        StringBuilder builder = new StringBuilder("LocalPhoto(id=");
        builder.append(this.photoId);
        builder.append(", displayName=");
        builder.append(this.displayName);
        builder.append(", contentUri=");
        builder.append(this.contentUri);
        builder.append(", albumName=");
        builder.append(this.albumName);
        builder.append(", clarityFactor=");
        builder.append(this.clarityFactor);
        builder.append(", nClarityOrder=");
        builder.append(this.nClarityOrder);
        builder.append(", isSelected=");
        builder.append(this.isSelected);
        builder.append(')');
        return builder.toString();
    }
}
