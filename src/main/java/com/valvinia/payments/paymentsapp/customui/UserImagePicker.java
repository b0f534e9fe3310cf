/*
 * Lets the user pick a profile photo from the camera or the gallery through a full-screen dialog,
 * and stores it as a small PNG under a key in the app's files. showImagePicker records the key and
 * opens the dialog. A camera or gallery button asks for permissions through whichever flow
 * activity type hosts it, and a grant launches the camera (request 124) or the gallery (request
 * 123). The host passes the result back to onActivityResult, which decodes, shrinks, rotates and
 * saves the image on a background task and then calls onImageChanged. imageKey and cameraTempFile
 * carry state from the launch to the result, so showImagePicker must come before any result is
 * handled.
 */
package com.valvinia.payments.paymentsapp.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bit.bitui.component.FullScreenDialogFragment;
import com.valvinia.payments.base.utils.FileUtils;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow;
import com.valvinia.payments.paymentsapp.utils.AppLogger;
import com.valvinia.payments.paymentsapp.utils.CrashReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class UserImagePicker {

    /**
     * Set by showImagePicker and read when saving and when building the dialog, so a result is
     * saved under the key of the latest showImagePicker call.
     */
    private String imageKey;

    private static final String EMPTY_STRING = "";
    /**
     * The file the camera writes into. startCamera creates it and processCameraResult consumes and
     * clears it, so only one capture can be pending at a time.
     */
    private File cameraTempFile;
    /**
     * The dialog now on screen; the click listeners reach it through the picker to dismiss it.
     */
    FullScreenDialogFragment fullScreenDialog;

    public void showImagePicker(final AppCompatActivity activity, String key,
                                final ImagePickerCallback callback) {

        // A null fragment makes the activity start the camera or gallery and receive its result.
        showImagePicker(activity, null, key, callback);
    }

    public void showImagePicker(final AppCompatActivity activity, final BaseFragment fragment,
                                String imageKey, final ImagePickerCallback callback) {
        this.imageKey = imageKey;
        showImageDialog(activity, fragment, callback);
    }

    /**
     * Static so it holds only the references passed in; the permission callbacks read its fields
     * to launch the camera.
     */
    static class CameraClickListener implements FullScreenDialogFragment.ButtonListener {

        final UserImagePicker userImagePicker;
        final AppCompatActivity activity;
        final Fragment fragment;

        CameraClickListener(UserImagePicker userImagePicker, AppCompatActivity activity, Fragment fragment) {
            this.userImagePicker = userImagePicker;
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        public void onClick() {
            // Camera plus write storage are requested from a BaseFlowActivity or an ActivityFlow
            // host. Any other activity type gets no request and no camera.
            if (activity instanceof BaseFlowActivity) {
                ((BaseFlowActivity) activity).requestPermissionsWithCallback(
                        new CameraPermissionCallback(this), android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if (activity instanceof ActivityFlow) {
                ((ActivityFlow) activity).requestPermissions(new ActivityCameraPermissionCallback(this),
                        android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // The dialog closes right after the request, whatever the permission outcome.
            userImagePicker.fullScreenDialog.dismissInternal();
        }
    }

    static class GalleryClickListener implements FullScreenDialogFragment.ButtonListener {

        final UserImagePicker userImagePicker;
        final AppCompatActivity activity;
        final Fragment fragment;

        GalleryClickListener(UserImagePicker userImagePicker, AppCompatActivity activity, Fragment fragment) {
            this.userImagePicker = userImagePicker;
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        public void onClick() {
            // The gallery needs only read storage; hosts of other types get no request.
            if (activity instanceof BaseFlowActivity) {
                ((BaseFlowActivity) activity).requestPermissionsWithCallback(
                        new GalleryPermissionCallback(this),
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if (activity instanceof ActivityFlow) {
                ((ActivityFlow) activity).requestPermissions(new ActivityGalleryPermissionCallback(this),
                        android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            userImagePicker.fullScreenDialog.dismissInternal();
        }
    }

    /**
     * Used with a BaseFlowActivity host. A needed rationale simply re-requests the same
     * permissions, and a denial does nothing.
     */
    static class CameraPermissionCallback implements BaseFlowActivity.PermissionCallback {

        final CameraClickListener cameraClickListener;

        CameraPermissionCallback(CameraClickListener cameraClickListener) {
            this.cameraClickListener = cameraClickListener;
        }

        @Override
        public void onRationaleNeeded() {
            ((BaseFlowActivity) cameraClickListener.activity).requestPermissionsInternal(
                    android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        @Override
        public void onPermissionGranted() {
            // The fragment, if any, becomes the receiver of the camera result.
            cameraClickListener.userImagePicker.startCamera(cameraClickListener.activity, cameraClickListener.fragment);
        }

        @Override
        public void onPermissionDenied() {

        }
    }

    static class GalleryPermissionCallback implements BaseFlowActivity.PermissionCallback {

        final GalleryClickListener galleryClickListener;

        GalleryPermissionCallback(GalleryClickListener galleryClickListener) {
            this.galleryClickListener = galleryClickListener;
        }

        @Override
        public void onRationaleNeeded() {
            ((BaseFlowActivity) galleryClickListener.activity).requestPermissionsInternal(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        @Override
        public void onPermissionGranted() {
            galleryClickListener.userImagePicker.startGallery(galleryClickListener.activity, galleryClickListener.fragment);
        }

        @Override
        public void onPermissionDenied() {

        }
    }

    /**
     * Same behavior for an ActivityFlow host; it casts the activity to ActivityFlow, so it is
     * built only in that branch.
     */
    static class ActivityCameraPermissionCallback implements BaseFlowActivity.PermissionCallback {

        final CameraClickListener cameraClickListener;

        ActivityCameraPermissionCallback(CameraClickListener cameraClickListener) {
            this.cameraClickListener = cameraClickListener;
        }

        @Override
        public void onRationaleNeeded() {
            ((ActivityFlow) cameraClickListener.activity).requestRuntimePermissions(
                    android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        @Override
        public void onPermissionGranted() {
            cameraClickListener.userImagePicker.startCamera(cameraClickListener.activity, cameraClickListener.fragment);
        }

        @Override
        public void onPermissionDenied() {

        }
    }

    /**
     * Gallery counterpart for an ActivityFlow host; a denial leaves the picker idle.
     */
    static class ActivityGalleryPermissionCallback implements BaseFlowActivity.PermissionCallback {

        final GalleryClickListener galleryClickListener;

        ActivityGalleryPermissionCallback(GalleryClickListener galleryClickListener) {
            this.galleryClickListener = galleryClickListener;
        }

        @Override
        public void onRationaleNeeded() {
            ((ActivityFlow) galleryClickListener.activity).requestRuntimePermissions(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        @Override
        public void onPermissionGranted() {
            galleryClickListener.userImagePicker.startGallery(galleryClickListener.activity, galleryClickListener.fragment);
        }

        @Override
        public void onPermissionDenied() {

        }
    }

    /**
     * Writes the capture to a new temp file under cache/images, handed to the camera app as a
     * FileProvider content URI. Request code 124 is what onActivityResult matches for the camera.
     */
    final void startCamera(Activity activity, Fragment fragment) {
        Intent takePictureIntent = new Intent();
        takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File outDir = new File(activity.getCacheDir(), "images");
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            // A new file is made for each launch; the field then points at it even if no camera
            // app is found below.
            cameraTempFile = File.createTempFile("tempfile", "jpg", outDir);
            Uri photoURI = FileProvider.getUriForFile(activity,
                    "com.valvinia.payments.paymentsapp.fileprovider", cameraTempFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // With no app able to handle the capture intent, nothing is launched.
            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                if (fragment != null) {
                    fragment.startActivityForResult(takePictureIntent, 124);
                } else {
                    activity.startActivityForResult(takePictureIntent, 124);
                }
            }
        } catch (IOException e) {
            AppLogger.errorFormat(EMPTY_STRING,"", e);
        }
    }

    /**
     * Opens any app that can pick an image; request code 123 is the one onActivityResult matches
     * for the gallery.
     */
    final void startGallery(Activity activity, Fragment fragment) {
        Intent pickPhotoIntent = new Intent();
        pickPhotoIntent.setAction(Intent.ACTION_PICK);
        pickPhotoIntent.setType("image/*");
        if (pickPhotoIntent.resolveActivity(activity.getPackageManager()) != null) {
            if (fragment != null) {
                fragment.startActivityForResult(pickPhotoIntent, 123);
            } else {
                activity.startActivityForResult(pickPhotoIntent, 123);
            }
        }
    }

    /**
     * Returns null for any other request code, so callers can tell the result was not theirs. It
     * returns TRUE when the result is OK and processing has started, and FALSE when the user
     * cancelled. For example, 123 with RESULT_CANCELED gives FALSE and nothing is decoded. The
     * callback fires later, from the background task.
     */
    public Boolean onActivityResult(final Context context, int requestCode, int resultCode, Intent data,
                                    final ImagePickerCallback callback) {
        Boolean result = null;
        switch (requestCode) {
            case 123:
                result = (resultCode == Activity.RESULT_OK);
                if (result) {
                    processGalleryResult(context, data, callback);
                }
                break;
            case 124:
                result = (resultCode == Activity.RESULT_OK);
                if (result) {
                    processCameraResult(context, callback);
                }
                break;
        }
        return result;
    }

    /**
     * Overwrites the file for imageKey with the bitmap as PNG. PNG is lossless, so the quality
     * argument has no effect. A null bitmap gives false, and any exception is reported and also
     * gives false.
     */
    private boolean saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        File file = FileUtils.getOrCreateFile(context, imageKey, false);
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            out.flush();
            return true;
        } catch (Exception e) {
            CrashReporter.report(CrashReporter.CrashType.ADD_PROFILE_IMAGE);
            return false;
        }
    }

    /**
     * Does nothing if no capture is pending.
     */
    private void processCameraResult(final Context context, final ImagePickerCallback callback) {
        if (cameraTempFile == null) {
            return;
        }
        // Decoding runs off the main thread; onPostExecute runs back on the main thread, where the
        // callback may touch views.
        AsyncTask<File, Void, Boolean> task = new AsyncTask<File, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(File... params) {
                Bitmap bitmap = null;
                try {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();;
                    // This first pass reads only the width and height, without loading pixels.
                    bitmapOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(params[0].getAbsolutePath(), bitmapOptions);
                    int targetSize = 300;
                    // For a 4000 by 3000 photo the scale is 4000 / 300 = 13. The decoder rounds
                    // inSampleSize down to a power of two, 8, which gives 500 by 375. Images under
                    // 300 pixels give 0, which the decoder treats as 1.
                    int scale = Math.max(bitmapOptions.outWidth, bitmapOptions.outHeight) / targetSize;
                    bitmapOptions.inJustDecodeBounds = false;
                    bitmapOptions.inSampleSize = scale;
                    bitmap = BitmapFactory.decodeFile(params[0].getAbsolutePath(), bitmapOptions);
                    ExifInterface exif = new ExifInterface(params[0].getAbsolutePath());
                    // With no EXIF orientation the default 0 matches no case, and the bitmap stays
                    // as decoded.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    Matrix matrix = new Matrix();
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.postRotate(180);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.postRotate(90);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            // A -90 degree turn equals the 270 degree clockwise turn the tag asks
                            // for.
                            matrix.postRotate(-90);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            break;
                    }
                    // A file that cannot be decoded leaves bitmap null, which saveBitmap answers
                    // with false unless a rotation step throws first.
                    return saveBitmap(context, bitmap);
                } catch (Exception e) {
                    CrashReporter.report(CrashReporter.CrashType.ADD_PROFILE_IMAGE);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // Failures do not reach the callback; the caller sees nothing.
                if (success) {
                    if (callback != null) {
                        callback.onImageChanged();
                    }
                }
            }
        };
        // The file is passed to the task before the field is cleared, so a repeated result without
        // a new capture returns early.
        task.execute(cameraTempFile);
        cameraTempFile = null;
    }

    /**
     * The picked item's file path and orientation are read from the MediaStore row behind the
     * returned URI.
     */
    private void processGalleryResult(final Context context, Intent data, final ImagePickerCallback callback) {
        if (data == null) {
            return;
        }
        final Uri selectedImage = data.getData();
        if (selectedImage == null) {
            return;
        }
        AsyncTask<Uri, Void, Boolean> task = new AsyncTask<Uri, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Uri... params) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA,
                        MediaStore.Images.ImageColumns.ORIENTATION};
                Bitmap bitmap;
                try {
                    Cursor cursor = context.getContentResolver().query(params[0], filePathColumn, null, null,
                            null);
                    // No cursor means the row could not be read, so nothing is saved.
                    if (cursor == null) {
                        return false;
                    }
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = cursor.getString(columnIndex);
                    // Orientation here is in degrees, as the MediaStore column stores it, matching
                    // the 90, 180 and 270 cases below.
                    int orientation = cursor.getInt(cursor.getColumnIndex(filePathColumn[1]));
                    cursor.close();
                    if (filePath == null) {
                        return false;
                    }
                    // The whole file is decoded at full size, then center-cropped to a square.
                    // 1200 by 800 gives a 300 by 300 thumbnail, and 200 by 150 gives 150 by 150.
                    bitmap = BitmapFactory.decodeFile(filePath);
                    int dimSize = Math.min(300, Math.min(bitmap.getWidth(), bitmap.getHeight()));
                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, dimSize, dimSize);
                    Matrix matrix = new Matrix();
                    // The thumbnail is square, so each rotation keeps it dimSize by dimSize.
                    switch (orientation) {
                        case 180:
                            matrix.postRotate(180);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getHeight(), bitmap.getWidth(), matrix, true);
                            break;
                        case 90:
                            matrix.postRotate(90);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            break;
                        case 270:
                            matrix.postRotate(-90);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            break;
                    }
                    // Reported exceptions and a failed save both end as false, which skips the
                    // callback.
                    return saveBitmap(context, bitmap);
                } catch (Exception e) {
                    CrashReporter.report(CrashReporter.CrashType.ADD_PROFILE_IMAGE);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    if (callback != null) {
                        callback.onImageChanged();
                    }
                }
            }
        };

        task.execute(selectedImage);
    }

    /**
     * Resolves the file through getImageUri, so the URI is null when no file exists for the key.
     */
    public void deleteImage(Context context, String key) {
        FileUtils.deleteFile(getImageUri(context, key));
    }

    /**
     * The Uri is parsed from the absolute file path rather than built as a content URI. It is
     * returned only when the file for the key exists, and null otherwise.
     */
    public Uri getImageUri(Context context, String key) {
        File file = FileUtils.getFile(context, key, false);
        if (file != null && file.exists()) {
            return Uri.parse(file.getAbsolutePath());
        } else {
            return null;
        }
    }

    /**
     * onImageChanged runs on the main thread after a successful save. onImageDeleted runs after
     * the dialog's delete button removes the file.
     */
    public interface ImagePickerCallback {

        void onImageChanged();

        void onImageDeleted();
    }

    /**
     * Replaces any dialog still showing, then wires the camera and gallery buttons to new
     * listeners that share this picker.
     */
    private void showImageDialog(final AppCompatActivity activity, final Fragment fragment,
                                 final ImagePickerCallback callback) {

        if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
            fullScreenDialog.dismissInternal();
        }
        fullScreenDialog = FullScreenDialogFragment.newInstance(8, 4f,
                false, false, true)
                .setLayoutResId(R.layout.full_dialog_user_image)
                .setCancelableFlag(true)
                .setDialogBackgroundColor(ContextCompat.getColor(activity, R.color.contact_top_background_color_80))
                .addButtonListener(R.id.full_user_image_dialog_camera, new CameraClickListener(this, activity, fragment))
                .addButtonListener(R.id.full_user_image_dialog_gallery, new GalleryClickListener(this, activity, fragment));
        fullScreenDialog.setAccessibilityText(activity.getString(R.string.image_source_acsblty_string));
        // This checks the key just stored by showImagePicker; the delete button is wired only when
        // a photo exists.
        if (getImageUri(activity, imageKey) != null) {
            fullScreenDialog.addButtonListener(R.id.full_user_image_dialog_delete,
                    new FullScreenDialogFragment.ButtonListener() {
                        @Override
                        public void onClick() {
                            // The file is deleted before the callback, so a refresh triggered by
                            // onImageDeleted already finds no file.
                            deleteImage(activity, imageKey);
                            fullScreenDialog.dismissInternal();
                            if (callback != null) {
                                callback.onImageDeleted();
                            }
                        }
                    });
        } else {
            // With no photo, the delete view is registered for collection and hidden once the
            // dialog hands over its views.
            fullScreenDialog.addViewId(R.id.full_user_image_dialog_delete);
            fullScreenDialog.setViewsListener(new FullScreenDialogFragment.ViewsListener() {
                @Override
                public void onViewsCollected(HashMap<Integer, View> viewsMap) {
                    // The view is hidden only if the dialog actually collected it.
                    if (viewsMap.containsKey(R.id.full_user_image_dialog_delete)) {
                        viewsMap.get(R.id.full_user_image_dialog_delete).setVisibility(View.GONE);
                    }
                }
            });
        }
        fullScreenDialog.showInActivity(activity);
    }
}
