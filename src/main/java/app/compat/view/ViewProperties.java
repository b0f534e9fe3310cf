package app.compat.view;

import android.view.View;

/** Static setters of a view's transform and alpha, as the view animators reset them. */
public final class ViewProperties {
  private ViewProperties() {
  }

  public static void setAlpha(View view, float alpha) {
    view.setAlpha(alpha);
  }

  public static void setScaleX(View view, float scaleX) {
    view.setScaleX(scaleX);
  }

  public static void setScaleY(View view, float scaleY) {
    view.setScaleY(scaleY);
  }

  public static void setTranslationX(View view, float translationX) {
    view.setTranslationX(translationX);
  }

  public static void setTranslationY(View view, float translationY) {
    view.setTranslationY(translationY);
  }

  public static void setRotation(View view, float rotation) {
    view.setRotation(rotation);
  }

  public static void setRotationX(View view, float rotationX) {
    view.setRotationX(rotationX);
  }

  public static void setRotationY(View view, float rotationY) {
    view.setRotationY(rotationY);
  }

  public static void setPivotX(View view, float pivotX) {
    view.setPivotX(pivotX);
  }

  public static void setPivotY(View view, float pivotY) {
    view.setPivotY(pivotY);
  }
}
