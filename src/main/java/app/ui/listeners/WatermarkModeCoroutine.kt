/*
 * Prepares a photo for watermark display. It pre-builds shaders via getWMShader for date, address
 * and text watermarks whose renderMode is 1. Text watermarks lacking an area get the photo bounds.
 * The fragment then resolves the photo's address.
 */
package app.ui.listeners

import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment

import app.bitmap.getWMShader

suspend fun showWMMode(photo: WMPhoto, fragment: PhotoSelectedFragment) {
    // Pre-generate shaders
    photo.dateWatermark?.let {
        if (it.displayText.isNotEmpty() && it.renderMode == 1) {
            getWMShader(it)
        }
    }
    photo.addressWatermark?.let {
        if (it.address != null && it.renderMode == 1) {
            getWMShader(it)
        }
    }
    // Any edge that truncates to 0 counts as unset, e.g. left 0.4, and then all four edges are
    // replaced.
    photo.textWatermarks.forEach { watermark ->
        if (watermark.areaBottom.toInt() == 0 ||
            watermark.areaLeft.toInt() == 0 ||
            watermark.areaTop.toInt() == 0 ||
            watermark.areaRight.toInt() == 0
        ) {
            photo.bounds.let { b ->
                watermark.areaLeft = b.left
                watermark.areaTop = b.top
                watermark.areaRight = b.right
                watermark.areaBottom = b.bottom
            }
        }
        if (watermark.renderMode == 1) getWMShader(watermark)
    }
    // Runs only after every shader call above has returned.
    fragment.resolveAddress(photo, 1)
}
