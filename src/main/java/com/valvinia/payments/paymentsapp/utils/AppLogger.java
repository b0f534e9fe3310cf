/*
 * Routes app logging either to a pluggable delegate or to android.util.Log, behind a static level
 * threshold and an enable flag that each method checks first. A method logs only when debugEnabled
 * is true and logLevel is at or below that method's Android priority. When a delegate is set, it
 * receives the call instead of Log.
 */
package com.valvinia.payments.paymentsapp.utils;

import android.util.Log;

public class AppLogger {

    /**
     * At -1 the threshold is below every Android priority (DEBUG is 3), so each level passes once
     * logging is enabled.
     */
    private static int logLevel = -1;
    private static boolean debugEnabled;
    private static LogDelegate delegate;

    public interface LogDelegate{

        void debug(String tag, String text);
        void debugFormat(String tag, String format, Object... args);

        void warn(String tag, String text);

        void info(String tag, String text);

        void warnFormat(String tag, String format, Object... args);

        void error(String tag, String text);

        void errorFormat(String tag, String format, Object... args);
    }


    public static void debug(String tag, String text) {
        if (logLevel <= Log.DEBUG && debugEnabled) {
            if (delegate != null){
                delegate.debug(tag, text);
            }
            else{
                Log.d(tag, text);
            }
        }
    }

    public static void debugFormat(String tag, String format, Object... args) {
        if (logLevel <= Log.DEBUG && debugEnabled) {
            if (delegate != null){
                delegate.debugFormat(tag, format, args);
            }
            else{
                // String.format runs only after the checks pass, so a disabled debug call does no
                // formatting.
                Log.d(tag, String.format(format, args));
            }
        }
    }

    public static void error(String tag, String text) {
        if (logLevel <= Log.ERROR && debugEnabled) {
            if (delegate != null){
                delegate.error(tag, text);
            }
            else{
                Log.e(tag, text);
            }
        }
    }

    /**
     * Unlike the other methods, this one builds the message before the level check, and a delegate
     * gets the raw format and args rather than that string.
     */
    public static void errorFormat(String tag, String format, Object... args) {
        String formatted;
        try {
            formatted = String.format(format, args);
        }
        catch (Exception ex){
            String values = "";
            for ( int i = 0, l = args.length; i < l; ++i ) {
                String s = " " + args[i].toString();
                values += s;
            }

            formatted = format + " " + values;
        }

        if (logLevel <= Log.ERROR && debugEnabled) {
            if (delegate != null){
                delegate.errorFormat(tag, format, args);
            }
            else{
                Log.e(tag, formatted);
            }
        }
    }

    public static void info(String tag, String text) {
        if (logLevel <= Log.INFO && debugEnabled) {
            if (delegate != null){
                delegate.info(tag, text);
            }
            else{
                Log.i(tag, text);
            }
        }
    }

    public static void warn(String tag, String text) {
        if (logLevel <= Log.WARN && debugEnabled) {
            if (delegate != null){
                delegate.warn(tag, text);
            }
            else{
                Log.w(tag, text);
            }
        }
    }

    public static void warnFormat(String tag, String format, Object... args) {
        if (logLevel <= Log.WARN && debugEnabled) {
            if (delegate != null){
                delegate.warnFormat(tag, format, args);
            }
            else{
                Log.w(tag, String.format(format, args));
            }
        }
    }

}
