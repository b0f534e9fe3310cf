package com.bit.bitui.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment that, when isDialogBlurable, shows the host screen blurred behind its dialog:
 * the screen is drawn at getDownScaleFactor, blurred by BitmapBlur with getBlurRadius and, with
 * isDimmingEffect, darkened.
 */
public class BaseDialogFragment extends DialogFragment {

    protected int getBlurRadius() {
        return 8;
    }

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected boolean isDebugEffect() {
        return false;
    }

    protected boolean isDimmingEffect() {
        return false;
    }

    protected boolean isDialogBlurable() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (!isDialogBlurable() || window == null || getActivity() == null) {
            return;
        }
        View screen = getActivity().getWindow().getDecorView();
        float scale = getDownScaleFactor() > 0 ? getDownScaleFactor() : 1f;
        int width = (int) (screen.getWidth() / scale);
        int height = (int) (screen.getHeight() / scale);
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        canvas.scale(1f / scale, 1f / scale);
        screen.draw(canvas);
        Bitmap blurred = getBlurRadius() > 0
                ? BitmapBlur.blur(background, getBlurRadius(), true, getActivity()) : background;
        if (blurred == null) {
            blurred = background;
        }
        if (isDimmingEffect()) {
            new Canvas(blurred).drawColor(Color.argb(100, 0, 0, 0));
        }
        window.setBackgroundDrawable(new BitmapDrawable(getResources(), blurred));
    }
}
