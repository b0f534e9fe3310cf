/*
 * Immutable value holding an SDK version, an app version and an initModel string, serialized by
 * Gson under the names in its annotations. Only the app version getter is public, and since the
 * class is final, construction and the other two getters are limited to this package.
 */
package sdk.insert.io.cache;

public final class SdkInfo
{
    @com.google.gson.annotations.SerializedName("sdkVersion")
    private final String sdkVersion;

    @com.google.gson.annotations.SerializedName("appVersion")
    private final String appVersion;

    @com.google.gson.annotations.SerializedName("initModel")
    private final String initModel;

    protected SdkInfo(String sdkVersion, String appVersion, String initModel)
    {
        this.sdkVersion = sdkVersion;
        this.appVersion = appVersion;
        this.initModel = initModel;
    }

    protected String getSdkVersion()
    {
        return this.sdkVersion;
    }

    public String getAppVersion()
    {
        return this.appVersion;
    }

    protected String getInitModel()
    {
        return this.initModel;
    }
}
