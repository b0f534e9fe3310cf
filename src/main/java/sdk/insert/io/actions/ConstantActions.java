/*
 * Holds two fixed action definitions, written as JSON text, for the app-session start and end
 * events. Each one is an evaluate action sent to JavaScriptRunner. Its script parameter defines
 * insertRun, which builds a sendAppGenericAnalytics action with destination Global and passes it,
 * with the given context, to dispatchActions.
 */
package sdk.insert.io.actions;

public final class ConstantActions {

    /**
     * The inner action reports event AppSessionStart with the orientation read by getOrientation()
     * when the script runs, and asks for buffer send mode. The outer sourceActionId repeats the
     * inner action's id.
     */
    public static final String APP_SESSION_START = "{\"id\":\"sendAppGenericAnalytics_36fa12cc-eb65-4b01-a82f-08366a5a2e4c\",\"scope\":\"always\",\"action\":\"evaluate\",\"source\":null,\"eventType\":\"onAppSessionStart\",\"parameters\":[{\"name\":\"script\",\"type\":\"javascript\",\"value\":'function insertRun(context) {var action = {\"id\":\"sendAppGenericAnalytics_ec9e0863-c925-4914-b7ba-5e6f292b5eab\",\"scope\":\"always\",\"action\":\"sendAppGenericAnalytics\",\"source\":null,\"eventType\":\"onAppSessionStart\",\"destination\":\"Global\",\"parameters\":[{\"name\":\"event\",\"type\":\"string\",\"value\":\"AppSessionStart\"},{\"name\":\"orientation\",\"type\":\"string\",\"value\":getOrientation()},{\"name\":\"sendMode\",\"type\":\"string\",\"value\":\"buffer\"}]}; dispatchActions([action], context);}'}],\"destination\":\"JavaScriptRunner\",\"sourceActionId\":\"sendAppGenericAnalytics_ec9e0863-c925-4914-b7ba-5e6f292b5eab\"}";

    /**
     * Along with orientation and buffer mode, the end action adds a duration from
     * getDurationSessionEnd() and an activeTime array from getActiveTimeForAppSessionEnd(). All of
     * these are called only when the script runs.
     */
    public static final String APP_SESSION_END = "{\"id\":\"sendAppGenericAnalytics_1342f4f6-1d75-4c18-ac69-c345427144e9\",\"scope\":\"always\",\"action\":\"evaluate\",\"source\":null,\"eventType\":\"onAppSessionEnd\",\"parameters\":[{\"name\":\"script\",\"type\":\"javascript\",\"value\":'function insertRun(context) {var action = {\"id\":\"sendAppGenericAnalytics_0d547713-1fcc-4a4e-8e57-d8d1f9cf9e13\",\"scope\":\"always\",\"action\":\"sendAppGenericAnalytics\",\"source\":null,\"eventType\":\"onAppSessionEnd\",\"destination\":\"Global\",\"parameters\":[{\"name\":\"event\",\"type\":\"string\",\"value\":\"AppSessionEnd\"},{\"name\":\"orientation\",\"type\":\"string\",\"value\":getOrientation()},{\"name\":\"duration\",\"type\":\"string\",\"value\":getDurationSessionEnd()},{\"name\":\"sendMode\",\"type\":\"string\",\"value\":\"buffer\"},{\"name\":\"activeTime\",\"type\":\"array\",\"value\":getActiveTimeForAppSessionEnd()}]}; dispatchActions([action], context);}'}],\"destination\":\"JavaScriptRunner\",\"sourceActionId\":\"sendAppGenericAnalytics_0d547713-1fcc-4a4e-8e57-d8d1f9cf9e13\"}";

}
