/*
 * Holds two fixed lists of four guide-page image addresses each, one for the default images and
 * one for the Chinese set. Entries line up by position, so index i names the same slide in both
 * lists, and NULL_INSTANCE is always null because only the static lists carry data.
 */
package app.bitmap;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * 引导页图片链接
 */
public final class SlideUrls {
    public final static SlideUrls NULL_INSTANCE = null;

    // 引导页面对应的图片
    public final static List<String> slideUrls = CollectionsKt.listOf(
            new String[]{
                    "http://image.photos.example/photomarker/slide/s1.jpg",
                    "http://image.photos.example/photomarker/slide/s2.jpg",
                    "http://image.photos.example/photomarker/slide/s4.jpg",
                    "http://image.photos.example/photomarker/slide/s5.jpg",
            }
    );

    //汉化图片
    public final static List<String> slideUrlsCn = CollectionsKt.listOf(
            new String[]{
                    "http://image.photos.example/photomarker/slide/cn/s1.jpg",
                    "http://image.photos.example/photomarker/slide/cn/s2.jpg",
                    "http://image.photos.example/photomarker/slide/cn/s4.jpg",
                    "http://image.photos.example/photomarker/slide/cn/s5.jpg",
            }
    );

}
