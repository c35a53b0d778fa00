/*
 * Holds the app's global options as static fields, loaded once from one private SharedPreferences
 * file when the class is first initialised and written back as they change. The static block
 * creates INSTANCE and then fills each field from its stored key. Most fields go through
 * INSTANCE's setters, which set the field and at once persist that one key. saveAll instead writes
 * all nine options in one edit, for fields that were assigned directly. Initialisation also counts
 * and saves the launch counter, so the first use of this class needs PreApp.appContext already
 * set.
 */
package app.bitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import cn.calmebex.photomarker.PreApp;
import cn.calmebex.photomarker.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * 选项封装，用于全局
 */
public final class AppOptions {

    /**
     * Created as the first step of the static block, before any setter is called on it; the
     * setters are instance methods but only touch static state.
     */
    public static final AppOptions INSTANCE;
    // 是否自动在wifi环境下更新应用
    public static boolean autoUpdateWifi = true;  // 默认在wifi下进行更新检测
    // 是否保存图片时，保存信息
    public static boolean saveExif = false;
    // 是否显示提示
    public static boolean showUseTips = true;
    // 位置信息
    public static int locationType;
    // 默认合成照片质量
    public static int generatePhotoQuality = 100;
    // 默认合成照片的缩率
    public static int generatePhotoRatio = 50;
    // 默认协议勾选
    public static boolean defaultAgreement;
    // 默认地址图标
    @SuppressLint("ResourceType")
    public static int addressIconRes = R.drawable.address_icon;
    // 生成水印后是否使用压缩
    public static boolean useCompress = true;

    /**
     * The launch counter: loaded, counted by one and saved when the class is first used.
     */
    public static long sentinel = -1;
    public static boolean flagReserved1;
    public static boolean flagReserved2;
    public static boolean flagReserved3;
    /** Whether ad slots are filled; never set, so no ad is asked for. */
    public static boolean showAds;

    static {
        // 读入缓存
        INSTANCE = new AppOptions();
        // If PreApp.appContext is still null here, checkNotNull throws, the class fails to
        // initialise with ExceptionInInitializerError, and every later use of the class fails as
        // well.
        Context context = PreApp.appContext;
        Intrinsics.checkNotNull(context);
        // Every option reads and writes the same private file "sp_calmebex_options"; saveAll and the
        // setters keep these key names in step.
        SharedPreferences sp = context.getSharedPreferences("sp_calmebex_options", Context.MODE_PRIVATE);
        // Assigned straight to the field rather than through a setter, so nothing is written back;
        // a missing key gives true, matching the field's initial value.
        autoUpdateWifi = sp.getBoolean("sp_calmebex_options_auto_update_wifi", true);
        // Going through the setter stores the loaded value again under the same key, so loading
        // each option this way also re-persists it.
        INSTANCE.setSaveExif(sp.getBoolean("sp_calmebex_options_save_exif", false));
        boolean showUseTips = sp.getBoolean("sp_calmebex_options_show_use_tips", true);
        AppOptions.showUseTips = showUseTips;
        // A second handle on the same file writes showUseTips back at once; commit blocks until
        // the write finishes and apply then queues the same contents again.
        Context context1 = PreApp.appContext;
        Intrinsics.checkNotNull(context1);
        SharedPreferences sp1 = context1.getSharedPreferences("sp_calmebex_options", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue( sp1, "PreApp.getContext().getS\u2026ences(name, MODE_PRIVATE)");
        SharedPreferences.Editor sharedPrefs = sp1.edit();
        Intrinsics.checkNotNullExpressionValue( sharedPrefs, "editor");
        sharedPrefs.putBoolean("sp_calmebex_options_show_use_tips", showUseTips);
        sharedPrefs.commit();
        sharedPrefs.apply();
        // Missing keys fall back to 0, 50, 100, false and true, the same values the fields start
        // with, so a first run and a stored default behave alike.
        INSTANCE.setLocationType(sp.getInt("sp_calmebex_options_location_type", 0));
        INSTANCE.setGenerateRatio(sp.getInt("sp_calmebex_photo_wms_default_generate_photo_ratio", 50));
        INSTANCE.setGenerateQuality(sp.getInt("sp_calmebex_photo_wms_default_generate_photo_quality", 100));
        INSTANCE.setDefaultAgreement(sp.getBoolean("sp_calmebex_photo_wms_default_agreement", false));
        INSTANCE.setUseCompress(sp.getBoolean("sp_calmebex_options_use_compress", true));
        // One more launch: the counter the rate prompt reads is loaded, counted and saved here.
        sentinel = sp.getLong("sp_calmebex_options_sentinel", 0L) + 1L;
        sp.edit().putLong("sp_calmebex_options_sentinel", sentinel).apply();
        // Falls back to the bundled address icon when no other icon id has been stored.
        INSTANCE.setAddressIconRes(sp.getInt("sp_calmebex_options_default_address_icon_res", R.drawable.address_icon));
    }

    /**
     * Writes all nine options in a single edit from their current static values; the launch
     * counter is not part of it. Needed after assigning autoUpdateWifi or showUseTips directly,
     * since they have no setters; the other options already persist on each set.
     */
    public final void saveAll() {
        Context context = PreApp.appContext;
        Intrinsics.checkNotNull(context);
        SharedPreferences sp = context.getSharedPreferences("sp_calmebex_options", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue( sp, "PreApp.getContext().getS\u2026xt.MODE_PRIVATE\n        )");
        SharedPreferences.Editor sharedPrefs = sp.edit();
        Intrinsics.checkNotNullExpressionValue( sharedPrefs, "editor");
        sharedPrefs.putBoolean("sp_calmebex_options_auto_update_wifi", autoUpdateWifi);
        sharedPrefs.putBoolean("sp_calmebex_options_save_exif", saveExif);
        sharedPrefs.putBoolean("sp_calmebex_options_show_use_tips", showUseTips);
        sharedPrefs.putInt("sp_calmebex_options_location_type", locationType);
        sharedPrefs.putInt("sp_calmebex_photo_wms_default_generate_photo_quality", generatePhotoQuality);
        sharedPrefs.putInt("sp_calmebex_photo_wms_default_generate_photo_ratio", generatePhotoRatio);
        sharedPrefs.putBoolean("sp_calmebex_photo_wms_default_agreement", defaultAgreement);
        sharedPrefs.putBoolean("sp_calmebex_options_use_compress", useCompress);
        sharedPrefs.putInt("sp_calmebex_options_default_address_icon_res", addressIconRes);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        sharedPrefs.commit();
        sharedPrefs.apply();
    }

    /**
     * Like every setter below, updates the static field first and then persists only this key, so
     * the value survives restarts without a saveAll call.
     */
    public final void setAddressIconRes(int value) {
        addressIconRes = value;
        Context context = PreApp.appContext;
        Intrinsics.checkNotNull(context);
        SharedPreferences sp = context.getSharedPreferences("sp_calmebex_options", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue( sp, "PreApp.getContext().getS\u2026ences(name, MODE_PRIVATE)");
        SharedPreferences.Editor sharedPrefs = sp.edit();
        Intrinsics.checkNotNullExpressionValue( sharedPrefs, "editor");
        sharedPrefs.putInt("sp_calmebex_options_default_address_icon_res", value);
        sharedPrefs.commit();
        sharedPrefs.apply();
    }

    /**
     * No range check: any int, including 0 or a negative, is kept and stored as given.
     */
    public final void setGenerateRatio(int value) {
        generatePhotoRatio = value;
        Context context = PreApp.appContext;
        Intrinsics.checkNotNull(context);
        SharedPreferences sp = context.getSharedPreferences("sp_calmebex_options", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue( sp, "PreApp.getContext().getS\u2026ences(name, MODE_PRIVATE)");
        SharedPreferences.Editor sharedPrefs = sp.edit();
        Intrinsics.checkNotNullExpressionValue( sharedPrefs, "editor");
        sharedPrefs.putInt("sp_calmebex_photo_wms_default_generate_photo_ratio", value);
        sharedPrefs.commit();
        sharedPrefs.apply();
    }

    /**
     * Stored as given with no clamping, so for example 150 is kept as 150.
     */
    public final void setGenerateQuality(int value) {
        generatePhotoQuality = value;
        Context context = PreApp.appContext;
        Intrinsics.checkNotNull(context);
        SharedPreferences sp = context.getSharedPreferences("sp_calmebex_options", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue( sp, "PreApp.getContext().getS\u2026ences(name, MODE_PRIVATE)");
        SharedPreferences.Editor sharedPrefs = sp.edit();
        Intrinsics.checkNotNullExpressionValue( sharedPrefs, "editor");
        sharedPrefs.putInt("sp_calmebex_photo_wms_default_generate_photo_quality", value);
        sharedPrefs.commit();
        sharedPrefs.apply();
    }

    /**
     * Only the int is stored; this class gives its values no meaning beyond the default of 0.
     */
    public final void setLocationType(int value) {
        locationType = value;
        Context context = PreApp.appContext;
        Intrinsics.checkNotNull(context);
        SharedPreferences sp = context.getSharedPreferences("sp_calmebex_options", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue( sp, "PreApp.getContext().getS\u2026ences(name, MODE_PRIVATE)");
        SharedPreferences.Editor sharedPrefs = sp.edit();
        Intrinsics.checkNotNullExpressionValue( sharedPrefs, "editor");
        sharedPrefs.putInt("sp_calmebex_options_location_type", value);
        sharedPrefs.commit();
        sharedPrefs.apply();
    }

    /**
     * Persisted immediately; false is also what a fresh install loads.
     */
    public final void setDefaultAgreement(boolean value) {
        defaultAgreement = value;
        Context context = PreApp.appContext;
        Intrinsics.checkNotNull(context);
        SharedPreferences sp = context.getSharedPreferences("sp_calmebex_options", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue( sp, "PreApp.getContext().getS\u2026ences(name, MODE_PRIVATE)");
        SharedPreferences.Editor sharedPrefs = sp.edit();
        Intrinsics.checkNotNullExpressionValue( sharedPrefs, "editor");
        sharedPrefs.putBoolean("sp_calmebex_photo_wms_default_agreement", value);
        sharedPrefs.commit();
        sharedPrefs.apply();
    }

    public final void setUseCompress(boolean value) {
        useCompress = value;
        Context context = PreApp.appContext;
        Intrinsics.checkNotNull(context);
        SharedPreferences sp = context.getSharedPreferences("sp_calmebex_options", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue( sp, "PreApp.getContext().getS\u2026ences(name, MODE_PRIVATE)");
        SharedPreferences.Editor sharedPrefs = sp.edit();
        Intrinsics.checkNotNullExpressionValue( sharedPrefs, "editor");
        sharedPrefs.putBoolean("sp_calmebex_options_use_compress", value);
        sharedPrefs.commit();
        sharedPrefs.apply();
    }

    public final void setSaveExif(boolean value) {
        saveExif = value;
        Context context = PreApp.appContext;
        Intrinsics.checkNotNull(context);
        SharedPreferences sp = context.getSharedPreferences("sp_calmebex_options", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue( sp, "PreApp.getContext().getS\u2026ences(name, MODE_PRIVATE)");
        SharedPreferences.Editor sharedPrefs = sp.edit();
        Intrinsics.checkNotNullExpressionValue( sharedPrefs, "editor");
        sharedPrefs.putBoolean("sp_calmebex_options_save_exif", value);
        sharedPrefs.commit();
        sharedPrefs.apply();
    }

    /**
     * Unlike the other members, reads PreApp.appContext without a null check, so it throws
     * NullPointerException if the context is unset.
     */
    public static String getPackageName() {
        return PreApp.appContext.getPackageName();
    }

    /**
     * Asks the package manager about this app's own package; if the package is not found, the
     * version code is reported as 0. getLongVersionCode needs API level 28 or higher.
     */
    public static long getVersionCode() {
        try {
            return PreApp.appContext.getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
