/*
 * Collects device, app and session attributes into one JSON object through setters, each writing a
 * fixed key, while the getters read values back out of that object. Connection type and thread
 * count are also held in plain fields, and the thread count lives only there and is never written
 * to the JSON. createJson treats the keys in volatileKeys as one-shot: the first report after they
 * are set carries them, and they are then removed from the kept object. The osName and screenScale
 * entries are seeded by the constructor.
 */
package com.soltefen.mobile.events;

import android.graphics.Point;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONObject;

import com.soltefen.mobile.config.QualitySettings;
import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.diagnostics.NetworkUtils;
import com.soltefen.mobile.x.payload.JsonProvider;

public class DeviceInfo implements JsonProvider {

    public static final String qualityKey = "quality";
    public static final String firstLaunchKey = "firstLaunch";
    public static final String firstLaunchAfterUpgradeKey = "firstLaunchAfterUpgrade";
    public static final String liteModeKey = "liteMode";
    public static final String referrerInfoKey = "referrerInfo";
    public static final String avgCPUKey = "avgCPU";
    public static final String batteryLevelKey = "batteryLevel";
    public static final String avgNetworkKey = "avgNetwork";
    public static final String performanceGradeKey = "performanceGrade";
    public static final String manufacturerKey = "manufacturer";
    public static final String modelKey = "model";
    public static final String osVersionKey = "osVersion";
    public static final String appVersionKey = "appVersion";
    public static final String fullAppVersionKey = "fullAppVersion";
    public static final String fullAppVersionFormat = "%s-%s";
    public static final String appNameKey = "appName";
    public static final String osNameKey = "osName";
    public static final String screenResolutionKey = "screenResolution";
    public static final String ramKey = "ram";
    public static final String screenSizeKey = "screenSize";
    public static final String coreKey = "core";
    public static final String screenHeightKey = "screenHeight";
    public static final String screenWidthKey = "screenWidth";
    public static final String connectionKey = "connection";
    public static final String longitudeKey = "longitude";
    public static final String latitudeKey = "latitude";
    public static final String orientationKey = "orientation";
    public static final String screenScaleKey = "screenScale";
    public static final String renderResolutionKey = "renderResolution";
    public static final String rootedKey = "rooted";
    public static final String compressionValuesKey = "compressionValues";
    public static final String scaleFactorKey = "scaleFactor";
    /**
     * Keys sent once and then dropped by createJson: first launch, rooted, first launch after
     * upgrade and referrer info; the list is fixed-size because it comes from Arrays.asList.
     */
    public static final Collection<String> volatileKeys;


    static {
        volatileKeys = Arrays.asList(firstLaunchKey, rootedKey, firstLaunchAfterUpgradeKey, referrerInfoKey);
    }

    /**
     * Mirrors the value written under connectionKey so getConnection can return the enum itself.
     */
    public NetworkUtils.ConnectionType connection;
    /**
     * Kept outside json, so it is never part of what createJson returns.
     */
    public int threadCount;
    public final JSONObject json;

    public DeviceInfo() {
        json = new JSONObject();
        JsonUtils.put(json, osNameKey, "Android");
        JsonUtils.put(json, screenScaleKey, 1);
    }

    /**
     * If none of the volatile keys are present, the live json object itself is returned. Otherwise
     * resultJson is taken from JsonUtils.copy once, before the first removal, and each volatile
     * key present is then removed from json. Example: after setFirstLaunch(true), the first call
     * returns the copied object with firstLaunch, and the second returns json, which no longer
     * holds it.
     */
    @Override
    public JSONObject createJson() {
        JSONObject resultJson = json;
        boolean copied = false;
        for (String volatileKey : volatileKeys) {
            if (json.has(volatileKey)) {
                // The copy is made at most once per call, however many volatile keys are present.
                if (!copied) {
                    resultJson = JsonUtils.copy(json);
                    copied = true;
                }
                json.remove(volatileKey);
            }
        }
        return resultJson;
    }

    public void setLatitude(double latitude) {
        JsonUtils.put(json, latitudeKey, latitude);
    }

    public void setAvgNetwork(int avgNetwork) {
        JsonUtils.put(json, avgNetworkKey, avgNetwork);
    }

    /**
     * The two ints are wrapped in a Point so render resolution is stored through the same
     * pointToJson conversion as the screen resolution.
     */
    public void setRenderResolution(int width, int height) {
        JsonUtils.put(json, renderResolutionKey, JsonUtils.pointToJson(new Point(width, height)));
    }

    public void setScreenResolution(Point screenResolution) {
        // A null point is ignored and any earlier screen resolution stays in place.
        if (screenResolution != null) {
            JsonUtils.put(json, screenResolutionKey, JsonUtils.pointToJson(screenResolution));
        }
    }

    /**
     * connection must not be null, since name() is called on it; the enum constant's name is what
     * goes into the JSON.
     */
    public void setConnection(NetworkUtils.ConnectionType connection) {
        JsonUtils.put(json, connectionKey, connection.name());
        this.connection = connection;
    }

    /**
     * Nests scale factor and quality in their own object under compressionValues.
     */
    public void setCompressionValues(QualitySettings settings) {
        JSONObject compressionJson = new JSONObject();
        JsonUtils.put(compressionJson, scaleFactorKey, settings.getScaleFactor());
        JsonUtils.put(compressionJson, qualityKey, settings.getQuality());
        JsonUtils.put(json, compressionValuesKey, compressionJson);
    }

    public void setAppName(String appName) {
        JsonUtils.put(json, appNameKey, appName);
    }


    public String getAppName() {
        return JsonUtils.getString(json, appNameKey);
    }

    /**
     * Joins version and checksum with fullAppVersionFormat; for example version "3.2" and crc 1045
     * give "3.2-1045".
     */
    public void setFullAppVersion(String version, long crc) {
        JsonUtils.put(json, fullAppVersionKey, String.format(fullAppVersionFormat, version, crc));
    }

    public String getFullAppVersion() {
        return JsonUtils.getString(json, fullAppVersionKey);
    }

    public void setLongitude(double longitude) {
        JsonUtils.put(json, longitudeKey, longitude);
    }

    public void setAvgCPU(int avgCPU) {
        JsonUtils.put(json, avgCPUKey, avgCPU);
    }

    public void setRam(int ram) {
        JsonUtils.put(json, ramKey, ram);
    }

    public void setFirstLaunch(boolean isFirstLaunch) {
        JsonUtils.put(json, firstLaunchKey, isFirstLaunch);
    }

    public void setRooted(boolean isRooted) {
        JsonUtils.put(json, rootedKey, isRooted);
    }

    public void setFirstLaunchAfterUpgrade(boolean firstLaunchAfterUpgrade) {
        JsonUtils.put(json, firstLaunchAfterUpgradeKey, firstLaunchAfterUpgrade);
    }

    public void setModel(String model) {
        JsonUtils.put(json, modelKey, model);
    }

    public void setManufacturer(String manufacturer) {
        JsonUtils.put(json, manufacturerKey, manufacturer);
    }

    public String getManufacturer() {
        return JsonUtils.getString(json, manufacturerKey);
    }

    public String getModel() {
        return JsonUtils.getString(json, modelKey);
    }

    public String getOrientation() {
        return JsonUtils.getString(json, orientationKey);
    }

    public void setOrientation(String orientation) {
        JsonUtils.put(json, orientationKey, orientation);
    }

    public void setScreenHeight(double screenHeight) {
        JsonUtils.put(json, screenHeightKey, screenHeight);
    }

    public void setScreenWidth(double screenWidth) {
        JsonUtils.put(json, screenWidthKey, screenWidth);
    }

    public void setAppVersion(String appVersion) {
        JsonUtils.put(json, appVersionKey, appVersion);
    }

    public String getAppVersion() {
        return JsonUtils.getString(json, appVersionKey);
    }

    public void setCore(String core) {
        JsonUtils.put(json, coreKey, core);
    }

    public String getCore() {
        return JsonUtils.getString(json, coreKey);
    }

    public void setLiteMode(boolean liteMode) {
        JsonUtils.put(json, liteModeKey, liteMode);
    }

    public void setOsVersion(String osVersion) {
        JsonUtils.put(json, osVersionKey, osVersion);
    }

    public String getOsVersion() {
        return JsonUtils.getString(json, osVersionKey);
    }

    public String getOsName() {
        return JsonUtils.getString(json, osNameKey);
    }

    public NetworkUtils.ConnectionType getConnection() {
        return connection;
    }

    /**
     * Goes through String.valueOf, so an unset connection yields the text "null" rather than
     * throwing.
     */
    public String getConnectionString() {
        return String.valueOf(connection);
    }

    public void setPerformanceGrade(int performanceGrade) {
        JsonUtils.put(json, performanceGradeKey, performanceGrade);
    }

    /**
     * Passes 0 as the fallback when no grade has been set.
     */
    public int getPerformanceGrade() {
        return JsonUtils.getInt(json, performanceGradeKey, 0);
    }

    public void setScreenSize(double size) {
        JsonUtils.put(json, screenSizeKey, size);
    }

    /**
     * Passes -1 as the fallback when no RAM value has been set.
     */
    public int getRam() {
        return JsonUtils.getInt(json, ramKey, -1);
    }

    public void setReferrerInfo(String referrerInfo) {
        JsonUtils.put(json, referrerInfoKey, referrerInfo);
    }


    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public int getThreadCount() {
        return this.threadCount;
    }

    /**
     * Returns a fixed label, not the JSON contents.
     */
    @Override
    public String toString() {
        return "Device";
    }
}
