/*
 * Scale factor and quality pair that PixelStoragePolicy supplies per density bucket.
 */
package com.soltefen.mobile.config;

public interface QualitySettings {

    int getScaleFactor();

    int getQuality();
}
