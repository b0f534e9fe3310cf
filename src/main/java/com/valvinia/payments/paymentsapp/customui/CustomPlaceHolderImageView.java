/*
 * Shows one of three stacked children from an inflated layout: a placeholder image, a plain image
 * and a CircleImageView. Each setter makes one child visible and hides the other two.
 * setImageByContact starts from the placeholder, then tries the contact's photo URI and falls back
 * to an initials avatar. A shimmer overlay, painted in onDraw, stands in for the content while
 * loading.
 */
package com.valvinia.payments.paymentsapp.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.valvinia.payments.base.ui.shimmer.ShimmerEffect;
import com.valvinia.payments.base.ui.pathshapes.CircleShape;
import com.valvinia.payments.base.utils.DisplayUtils;
import com.valvinia.payments.base.utils.TextFormatter;
import com.valvinia.payments.contactsloader.models.ContactPhone;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.ResourceIdArrays;
import com.valvinia.payments.paymentsapp.customui.avatar.InitialsAvatarBuilder;
import com.valvinia.payments.paymentsapp.utils.AppLogger;

import java.io.IOException;

public class CustomPlaceHolderImageView extends FrameLayout {
    private static final String TAG = CustomPlaceHolderImageView.class.getSimpleName();
    /**
     * Set in init from the placeholderDefaultImage attribute, falling back to profile_user_avatar
     * when that attribute is absent.
     */
    private int defaultImageRes = -1;
    private ShimmerEffect                     loadingOverlay;
    private CircleImageView                   circleImage;
    private ImageView                         image;
    private ImageView                         placeholderImage;


    public CustomPlaceHolderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Builds a 40 dp initials avatar from the contact's name, tinted with the 20% black overlay
     * colour, and shows it as the plain image. If the initials contain anything other than
     * letters, the view is left as it is.
     */
    private void setInitialsImage(ContactPhone contactPhone) {
        String initials = TextFormatter.getInitials(contactPhone.getName());

        if (!TextFormatter.isAllLetters(initials)) return;

        InitialsAvatarBuilder builder = InitialsAvatarBuilder.from(getContext());
        int tint = ContextCompat.getColor(getContext(), R.color.black_overlay_20_alpha);

        Drawable drawable = builder.build(initials, tint, (int) DisplayUtils.dpToPx(40, getContext()));
        setImage(drawable);
    }

    private void init(Context context, AttributeSet attrs) {
        // The overlay is created before the attrs check, so it exists even when no attributes are
        // given.
        loadingOverlay = new ShimmerEffect(this,
                                           new CircleShape(
                ContextCompat.getColor(getContext(), R.color.placeholder_grad_dark),
                ContextCompat.getColor(getContext(), R.color.placeholder_grad_light),
                50));

        if (attrs == null)
            return;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children here, and
        // onFinishInflate later finds them by id.
        inflater.inflate(R.layout.custom_placeholder_imageview, this);

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIdArrays.CUSTOM_PLACEHOLDER_IMAGE_VIEW);
        defaultImageRes = a.getResourceId(R.styleable.CustomPlaceHolderImageView_placeholderDefaultImage, R.drawable.profile_user_avatar);
        a.recycle();
    }

    private void showPlaceholder() {
        image.setVisibility(View.GONE);
        circleImage.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.VISIBLE);
    }

    public static void applyInitials(CustomPlaceHolderImageView image, String initials) {
        image.setImageByInitials(initials);
    }

    public void resetPlaceholder() {
        placeholderImage.setVisibility(View.VISIBLE);
        circleImage.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
    }

    public ImageView getImage() {
        return image;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While the shimmer runs, it takes the place of this view's own drawing.
        if (loadingOverlay.isRunning()) {
            loadingOverlay.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        circleImage = (CircleImageView) findViewById(R.id.profile_pic);
        placeholderImage = (ImageView) findViewById(R.id.profile_pic_holder);
        image = (ImageView) findViewById(R.id.img);

        // defaultImageRes is read in the constructor, before this callback runs, so the attribute
        // value is already in place.
        placeholderImage.setImageDrawable(getResources().getDrawable(defaultImageRes));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (loadingOverlay != null)
            loadingOverlay.onWindowVisibilityChanged(changedView, visibility);
    }

    public void setCircleImage(Drawable drawable) {
        placeholderImage.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        circleImage.setVisibility(View.VISIBLE);
        circleImage.setImageDrawable(drawable);
    }

    public void setImage(Drawable drawable) {
        placeholderImage.setVisibility(View.GONE);
        circleImage.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        image.setImageDrawable(drawable);
    }

    public void setImageByContact(ContactPhone contactPhone) {
        // The placeholder goes up first, so it stays visible if neither the photo nor the initials
        // can be used.
        showPlaceholder();

        if (contactPhone.getUri() != null) {
            try {
                // The photo is decoded on the calling thread. An IOException is logged, and the
                // code falls back to initials.
                Bitmap mBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), contactPhone.getUri());
                setCircleImage(mBitmap);
            } catch (IOException e) {
                AppLogger.errorFormat(TAG, "", e);
                setInitialsImage(contactPhone);
            }
        } else {
            setInitialsImage(contactPhone);
        }
    }

    public void setImageByInitials(String initials) {
        // Initials that are not all letters leave the current child untouched, so the placeholder
        // or the previous image stays visible.
        if (TextFormatter.isAllLetters(initials)) {
            InitialsAvatarBuilder builder = InitialsAvatarBuilder.from(getContext());
            int tint = ContextCompat.getColor(getContext(), R.color.black_overlay_20_alpha);
            Drawable drawable = builder.build(initials, tint, (int) DisplayUtils.dpToPx(40, getContext()));
            setImage(drawable);
        }
    }

    public void setLoading(boolean isLoading) {
        loadingOverlay.setRunning(isLoading);
    }

    public void setCircleImage(Uri uri) {
        placeholderImage.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        // Resource 0 clears the circle's drawable and bitmap first. If the URI then produces no
        // drawable, CircleImageView draws nothing instead of the old picture.
        circleImage.setImageResource(0);
        circleImage.setVisibility(View.VISIBLE);
        circleImage.setImageURI(uri);
    }


    public void setImage(Bitmap bitmap) {
        placeholderImage.setVisibility(View.GONE);
        circleImage.setVisibility(View.GONE);
        image.setImageBitmap(bitmap);
        image.setVisibility(View.VISIBLE);
    }


    public void setImage(Uri uri) {
        placeholderImage.setVisibility(View.GONE);
        circleImage.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        image.setImageURI(uri);

    }

    public void setCircleImage(Bitmap bitmap) {
        placeholderImage.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        circleImage.setVisibility(View.VISIBLE);
        circleImage.setImageBitmap(bitmap);
    }
}
