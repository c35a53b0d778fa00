package app.bitmap

import coil.imageLoader
import coil.request.ImageRequest
import com.youth.banner.holder.BannerImageHolder

/**
 * Loads one slide image of the banners into the holder's image view.
 */
suspend fun BannerImageHolder.bindSlide(url: String) {
    val request = ImageRequest.Builder(imageView.context)
        .data(url)
        .target(imageView)
        .build()
    // execute suspends until the image has loaded or failed, so the caller waits for each slide.
    imageView.context.imageLoader.execute(request)
}
