/*
 * Process-wide mutable holders for font download entries and per-key timestamps kept in insertion
 * order; NULL_INSTANCE is always null, since the class has no instance state.
 */
package app.bitmap;

import cn.calmebex.photomarker.dt.net.FontUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 字体下载链接数据
 */
public final class FontUrlCache {
    public static final FontUrlCache NULL_INSTANCE = null;
    // 字体下载链接
    public static List<FontUrl> fontUrls = new ArrayList();
    // 字体时间
    public static Map<String, Long> fontTimestamps = new LinkedHashMap();
}
