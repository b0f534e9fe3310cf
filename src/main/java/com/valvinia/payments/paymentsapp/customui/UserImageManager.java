/*
 * Keeps one shared picker and a list of image views for the user's photo, and pushes the stored
 * photo to every registered view when it changes. Picking starts with pickImage, and the host
 * activity must forward its activity results to onActivityResult so that a saved photo reaches the
 * views. Deleting from the dialog or through deleteImage refreshes them at once. Each view shows
 * the photo as a circle when the file exists, and its placeholder otherwise.
 */
package com.valvinia.payments.paymentsapp.customui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class UserImageManager {

    /** The photo's file in the app's private files (an empty name would be the folder itself). */
    private static final String IMAGE_KEY = "user_image.png";

    /**
     * Created on the first getInstance call and held in this static field from then on.
     */
    private static UserImageManager instance;
    private UserImagePicker picker;
    /**
     * Views stay referenced here until removeUserImageView is called with the same view.
     */
    private List<UserImageView> userImageViews = new ArrayList<>();

    private UserImageManager() {
        picker = new UserImagePicker();
    }

    public static UserImageManager getInstance() {
        if (instance == null) {
            instance = new UserImageManager();
        }
        return instance;
    }

    private void refreshImageViews(Context context) {
        Uri uri = getImageUri(context);

        for (UserImageView userImageView : userImageViews) {
            CustomPlaceHolderImageView img = userImageView;
            if ( img != null) {
                if (uri != null) {
                    img.setCircleImage(uri);
                } else {
                    img.resetPlaceholder();
                }
            }
        }
    }

    public void deleteImage(Context context) {
        picker.deleteImage(context, IMAGE_KEY);
        refreshImageViews(context);
    }

    public Uri getImageUri(Context context) {
        return picker.getImageUri(context, IMAGE_KEY);
    }

    /**
     * Returns null for request codes the picker does not own, otherwise whether the result was OK.
     * Views refresh only after the background save succeeds.
     */
    public Boolean onActivityResult(final Context context, int requestCode, int resultCode, Intent data) {
        return picker.onActivityResult(context, requestCode, resultCode, data, new UserImagePicker.ImagePickerCallback() {
            @Override
            public void onImageChanged() {
                refreshImageViews(context);
            }

            @Override
            public void onImageDeleted() {

            }
        });
    }

    public void addUserImageView(UserImageView view) {
        userImageViews.add(view);
    }

    public void pickImage(final AppCompatActivity activity) {
        picker.showImagePicker(activity, IMAGE_KEY, new UserImagePicker.ImagePickerCallback() {

            @Override
            public void onImageDeleted() {
                refreshImageViews(activity);
            }

            @Override
            public void onImageChanged() {
            }
        });
    }

    public void removeUserImageView(UserImageView view) {
        userImageViews.remove(view);
    }
}
