/*
 * Helpers that share app content through Android send intents. createWhatsAppIntent looks up a
 * plain-text send target in the packages listed in packageNames, and isWhatsAppInstalled uses that
 * lookup as its final check. shareViewAsImage draws a View into a bitmap and writes it as a PNG to
 * a fixed cache file. It then gives that file to a chooser through a FileProvider content URI.
 * shareText opens a chooser for a fixed promotional text.
 */
package com.valvinia.payments.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ShareUtils {

    /**
     * Order sets priority, because createWhatsAppIntent checks these entries one at a time; the
     * array is public and can be changed.
     */
    public static String[] packageNames = new String[]{"com.whatsapp","com.whatsapp.w4b"};

    /**
     * The outer loop runs over packageNames, so the first listed name with any matching activity
     * wins. The match is a prefix match: "com.whatsapp" also matches an activity from
     * "com.whatsapp.w4b". Returns null when no resolved activity belongs to a listed package.
     */
    public static Intent createWhatsAppIntent(PackageManager packageManager){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
        for (String packageName : packageNames) {
            for (ResolveInfo ri : resInfo) {
                String packageNameFromList = ri.activityInfo.packageName;
                //The package it is from whatsapp
                if (packageNameFromList != null && packageNameFromList.startsWith(packageName)) {
                    intent.setPackage(packageNameFromList);
                    return intent;
                }
            }
        }
        return null;
    }
    /**
     * True when at least one listed package is installed and enabled and a matching send activity
     * also resolves. Each per-package lookup failure, such as an uninstalled package, is caught on
     * its own, so the remaining names are still checked.
     */
    public static boolean isWhatsAppInstalled(PackageManager packageManager) {
        boolean outEnabled = false;
        try {
            for (String packageName : packageNames) {
                try {
                    PackageInfo info = packageManager.getPackageInfo(packageName, 0);
                    boolean packageInstalled = (info != null);
                    boolean packageEnabled = packageInstalled && info.applicationInfo.enabled;
                    // The OR keeps the result true once any package passes.
                    outEnabled |= packageEnabled;
                } catch (Exception e) {
                    // a missing package counts as not installed
                }
            }
        }catch(Exception e){
            // stop checking and use what was found so far
        }
        return outEnabled && createWhatsAppIntent(packageManager)!=null;
    }

    /**
     * Always writes cache/images/image.png; shareViewAsImage builds the same path by hand, so the
     * two names have to stay in step.
     */
    private static boolean saveImage(Bitmap bitmap,Context context) {
        return saveBitmap(bitmap,context,"image");
    }

    /**
     * Returns false on any exception, including a null bitmap, so callers see one boolean for
     * every failure.
     */
    private static boolean saveBitmap(Bitmap bitmap,Context context,String name){
        try {
            File cachePath = new File(context.getCacheDir(), "images");
            // The mkdir result is ignored, since the directory may already exist from an earlier
            // share.
            cachePath.mkdir(); // don't forget to make the directory
            FileOutputStream stream = new FileOutputStream(cachePath + "/"+name+".png"); // overwrites this image every time
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100 for this
            // format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void shareText(Context context){
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Bit");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "אפליקציה חדשנית להעברת כסף \n"+"מעבירים כסף בקלות ובמהירות לאנשי הקשר בטלפון.\n" + "bit - פתוחה ללקוחות כל הבנקים" + "\n" + "transfer-app.example/app");
        // Wrapping the intent in a chooser shows the app picker each time instead of using a saved
        // default.
        context.startActivity(Intent.createChooser(sharingIntent, "choose app to share"));
    }

    public static boolean shareViewAsImage(View view) {
        // If getViewBitmap returns null, saveBitmap fails inside its try block and this method
        // returns false without starting any activity.
        if(saveImage(getViewBitmap(view),view.getContext())) {
            //Getting the sharable image
            File imagePath = new File(view.getContext().getCacheDir(), "images");
            File newFile = new File(imagePath, "image"+".png");
            // The authority must match a FileProvider declared by the app, and the cache images
            // path must be one that provider shares; otherwise getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(view.getContext(), "com.valvinia.payments.paymentsapp.fileprovider", newFile);
            if (contentUri != null) {
                Intent shareIntent = new Intent(); //create intent
                shareIntent.setAction(Intent.ACTION_SEND);
                // Without this flag the receiving app cannot open the content URI, because the
                // file sits in this app's private cache.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //temp permission for receiving app to read this file
                // The MIME type comes from the provider for the .png file and is not hard-coded.
                shareIntent.setType(view.getContext().getContentResolver().getType(contentUri)); //set the type
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri); //add uri
                view.getContext().startActivity(Intent.createChooser(shareIntent, "בחר אפליקציה לשיתוף"));
                return true;
            }
        }
        return false;
    }

    private static Bitmap getViewBitmap(View view)
    {
        // The drawing cache must be enabled before getDrawingCache, so that it renders the view's
        // current content.
        view.setDrawingCacheEnabled(true);
        Bitmap cachedBitmap = view.getDrawingCache();
        Bitmap bitmap =  null;
        try {
            // createBitmap makes a separate bitmap, so it stays usable after the drawing cache is
            // turned off on the next line.
            bitmap = Bitmap.createBitmap(cachedBitmap);
            view.setDrawingCacheEnabled(false);
        }catch (Exception e){
            // no bitmap could be made; null is returned
        }
        return bitmap;
    }
}
