/*
 * A WebView that calls a single registered listener whenever a scroll change leaves it unable to
 * scroll any further down.
 */
package com.valvinia.payments.paymentsapp.customui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewScroll extends WebView {

  public WebViewScroll(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private OnScrollToEndListener scrollListener;

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // canScrollVertically(1) tests downward scrolling, and the check runs on every scroll change,
    // so the listener can fire more than once while the view rests at the bottom.
    if (!canScrollVertically(1) && scrollListener != null) {
      scrollListener.onScrollToEnd();
    }
  }

  public interface OnScrollToEndListener {
    void onScrollToEnd();
  }

  /**
   * Replaces any earlier listener; passing null stops the callbacks.
   */
  public void setOnScrollToEnd(OnScrollToEndListener listener) {
    scrollListener = listener;
  }
}
