/*
 * Stand-in for the Dynatrace monitoring agent's instrumentation hooks (com.dynatrace.android.callback,
 * not served by any registry). Written from the project's callers: the app calls these hooks around
 * clicks, page changes, activity lifecycle steps and HTTP connections. Without the agent there is no
 * monitoring server, so the hooks only keep the current user action and pass connection calls on to
 * the real URLConnection.
 */
package com.dynatrace.android.callback;

import android.app.Activity;
import android.view.View;

import com.dynatrace.android.agent.Dynatrace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public final class Callback {
    private static Dynatrace.Action current;

    private Callback() {
    }

    public static void onClick_ENTER(View view) {
        current = Dynatrace.enterAction("Touch on " + (view == null ? "view" : view.getClass().getSimpleName()));
    }

    public static void onClick_EXIT() {
        leaveCurrent();
    }

    public static void onPageSelected_ENTER(int position) {
        current = Dynatrace.enterAction("Page selected " + position);
    }

    public static void onPageSelected_EXIT() {
        leaveCurrent();
    }

    private static void leaveCurrent() {
        Dynatrace.Action action = current;
        current = null;
        if (action != null) {
            action.leaveAction();
        }
    }

    public static void onCreate(Activity activity) {
        Dynatrace.lifecycle(activity, "onCreate");
    }

    public static void onStart(Activity activity) {
        Dynatrace.lifecycle(activity, "onStart");
    }

    public static void onRestart(Activity activity) {
        Dynatrace.lifecycle(activity, "onRestart");
    }

    public static void onResume(Activity activity) {
        Dynatrace.lifecycle(activity, "onResume");
    }

    public static void onPostCreate(Activity activity) {
        Dynatrace.lifecycle(activity, "onPostCreate");
    }

    public static void onPostResume(Activity activity) {
        Dynatrace.lifecycle(activity, "onPostResume");
    }

    public static void onPause(Activity activity) {
        Dynatrace.lifecycle(activity, "onPause");
    }

    public static void onStop(Activity activity) {
        Dynatrace.lifecycle(activity, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Dynatrace.lifecycle(activity, "onDestroy");
    }

    public static void openConnection(URLConnection connection) {
        Dynatrace.lifecycle(null, "connect " + connection.getURL());
    }

    public static InputStream getInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public static OutputStream getOutputStream(URLConnection connection) throws IOException {
        return connection.getOutputStream();
    }

    public static int getResponseCode(HttpURLConnection connection) throws IOException {
        return connection.getResponseCode();
    }
}
