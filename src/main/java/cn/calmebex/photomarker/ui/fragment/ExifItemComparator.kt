/*
 * Orders CompleteExifEditorFragment.ExifItem values by the natural order of their tag, using
 * compareValues.
 */
package cn.calmebex.photomarker.ui.fragment

class ExifItemComparator : Comparator<CompleteExifEditorFragment.ExifItem> {
    override fun compare(left: CompleteExifEditorFragment.ExifItem, right: CompleteExifEditorFragment.ExifItem): Int {
        return compareValues(left.tag, right.tag)
    }
}
