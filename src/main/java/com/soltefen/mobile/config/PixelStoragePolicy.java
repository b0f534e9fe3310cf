/*
 * Chooses screenshot scale factor and compression quality by screen density, and bitmap format by
 * platform level. The configuration's compressionSettings section can override both. The
 * constructor fills default settings per density bucket and pushes the current screen's settings
 * to DeviceInfo; onConfig replaces buckets from configuration and pushes again. Click-map captures
 * get separate settings by bucket. From Android O onward the format is fixed at ARGB_8888; earlier
 * it is RGB_565 unless configuration names another.
 */
package com.soltefen.mobile.config;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.diagnostics.EnumUtils;
import com.soltefen.mobile.event.EventCategory;
import com.soltefen.mobile.events.DeviceInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PixelStoragePolicy implements ConfigListener {

    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.RGB_565;


    public final DeviceInfo source;
    /**
     * Defaults: Low and Medium use scale 4 and quality 60, High uses 6 and 50, and XXHigh and
     * XXXHigh use 8 and 40.
     */
    public Map<Quality, QualitySettings> qualityByLevel;
    public final QualitySettings defaultSettings;
    public final QualitySettings clickMapSettings;
    /**
     * True from API 26 (Android O). When true, applyConfig ignores configured formats, so config
     * stays ARGB_8888.
     */
    public final boolean argbSupported;
    public Bitmap.Config config = DEFAULT_CONFIG;

    public PixelStoragePolicy(DeviceInfo source) {
        qualityByLevel = new HashMap<Quality, QualitySettings>();
        this.source = source;

        QualitySettings mode1 = new QualitySettings() {

            @Override
            public int getScaleFactor() {
                return 4;
            }

            @Override
            public int getQuality() {
                return 60;
            }
        };
        qualityByLevel.put(Quality.Low, mode1);
        qualityByLevel.put(Quality.Medium, mode1);
        qualityByLevel.put(Quality.High, new QualitySettings() {

            @Override
            public int getScaleFactor() {
                return 6;
            }

            @Override
            public int getQuality() {
                return 50;
            }
        });

        QualitySettings mode4 = new QualitySettings() {

            @Override
            public int getScaleFactor() {
                return 8;
            }

            @Override
            public int getQuality() {
                return 40;
            }
        };
        qualityByLevel.put(Quality.XXHigh, mode4);
        qualityByLevel.put(Quality.XXXHigh, mode4);
        // Click-map settings for Low through High densities. XXHigh and above use defaultSettings,
        // scale 3 and quality 60, instead.
        clickMapSettings = new QualitySettings() {

            @Override
            public int getScaleFactor() {
                return 2;
            }

            @Override
            public int getQuality() {
                return 70;
            }
        };
        defaultSettings = new QualitySettings() {

            @Override
            public int getScaleFactor() {
                return 3;
            }

            @Override
            public int getQuality() {
                return 60;
            }
        };

        argbSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (argbSupported) {
            config = Bitmap.Config.ARGB_8888;
        }


        source.setCompressionValues(getSettingsForDensity(Resources.getSystem().getDisplayMetrics().densityDpi));
    }

    /**
     * Maps dpi to a bucket. Exactly DENSITY_LOW (120) is Low, and anything below DENSITY_HIGH
     * (240) is Medium. Up to DENSITY_XHIGH (320) is High, up to DENSITY_XXHIGH (480) is XXHigh,
     * and up to DENSITY_XXXHIGH (640) is XXXHigh. Anything else falls back to High. Example: 420
     * dpi is above 320 and at most 480, giving XXHigh.
     */
    private Quality qualityForDensity(int densityDpi) {
        if (DisplayMetrics.DENSITY_LOW == densityDpi) {
            return Quality.Low;
        } else if (DisplayMetrics.DENSITY_LOW < densityDpi && DisplayMetrics.DENSITY_HIGH > densityDpi) {
            return Quality.Medium;
        } else if (DisplayMetrics.DENSITY_HIGH <= densityDpi && DisplayMetrics.DENSITY_XHIGH >= densityDpi) {
            return Quality.High;
        } else if (DisplayMetrics.DENSITY_XHIGH < densityDpi && DisplayMetrics.DENSITY_XXHIGH >= densityDpi) {
            return Quality.XXHigh;
        } else if (DisplayMetrics.DENSITY_XXHIGH < densityDpi && DisplayMetrics.DENSITY_XXXHIGH >= densityDpi) {
            return Quality.XXXHigh;
        }

        return Quality.High;
    }

    /**
     * Also ignored when parseEnum returned null, so an unrecognized name keeps the current format.
     */
    private void applyConfig(Bitmap.Config config) {
        if (!argbSupported && null != config) {
            this.config = config;
        }
    }

    /**
     * Non-click-map categories, including the null passed by getSettingsForDensity, read the
     * per-bucket map.
     */
    public QualitySettings getSettings(int densityDpi, EventCategory category) {
        Quality quality = qualityForDensity(densityDpi);
        if (category == EventCategory.clickMap) {
            switch (quality) {
                case Low:
                case Medium:
                case High:
                    return clickMapSettings;
                case XXHigh:
                case XXXHigh:
                default:
                    return defaultSettings;

            }
        }
        return qualityByLevel.get(quality);
    }

    @Override
    public void onConfig(Configuration2 settings) {
        Configuration2 compressionSettings = settings.getSection("compressionSettings");
        // The format entry is read and then removed from the section, so the loop below only sees
        // density entries.
        String encoding = (String) compressionSettings.get(PIXEL_STORAGE_POLICY);
        if (null != encoding) {
            Bitmap.Config argbFromConfig = EnumUtils.parseEnum(Bitmap.Config.class, encoding);
            compressionSettings.remove(PIXEL_STORAGE_POLICY);
            applyConfig(argbFromConfig);
        }
        // Each map-valued entry whose key names a Quality bucket replaces that bucket, with
        // scaleFactor defaulting to 2 and quality to 20. Example: High {quality: 55} yields scale
        // 2 and quality 55, not the earlier 6. Entries with unknown keys are skipped.
        for (Pair<String, Object> compSetting : compressionSettings) {
            Object value = compSetting.second;
            if (!(value instanceof Map)) {
                continue;
            }
            final Map<String, Object> densityMap = (Map<String, Object>) value;
            int scaleFactor = 2;
            int quality = 20;
            if (densityMap.containsKey("scaleFactor")) {
                scaleFactor = (Integer) densityMap.get("scaleFactor");
            }

            if (densityMap.containsKey("quality")) {
                quality = (Integer) densityMap.get("quality");
            }

            Quality enumQuality = EnumUtils.parseEnum(Quality.class, compSetting.first);
            if (null == enumQuality) {
                continue;
            }

            // Copied into final locals so the anonymous QualitySettings can capture them.
            final int qualty = quality;
            final int scaleby = scaleFactor;

            qualityByLevel.put(enumQuality, new QualitySettings() {

                @Override
                public int getScaleFactor() {
                    return scaleby;
                }

                @Override
                public int getQuality() {
                    return qualty;
                }
            });
        }
        // Pushes the settings for the current screen again, so DeviceInfo picks up overrides at
        // once.
        source.setCompressionValues(getSettingsForDensity(Resources.getSystem().getDisplayMetrics().densityDpi));
    }

    public Bitmap.Config getConfig() {
        return this.config;
    }

    public QualitySettings getSettingsForDensity(int dpi) {
        return getSettings(dpi, null);
    }

    @Override
    public Collection<Integer> getSupportedVersions() {
        return Configuration2.SUPPORTED_VERSIONS;
    }

    public enum Quality {
        Low, Medium, High, XXHigh, XXXHigh
    }

    @ApiInternal
    public static final String PIXEL_STORAGE_POLICY = "PixelStoragePolicy";
}
