/*
 * Abstract data-binding base for the layout_webview layout that exposes its progress bar, toolbar
 * binding, a plain view and the WebView as public final fields. The static inflate methods inflate
 * that layout through ViewDataBinding.inflateInternal, using either the default
 * DataBindingComponent or one the caller supplies, and cast the result to this type.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;

public abstract class WebViewBinding extends ViewDataBinding {
  public final ProgressBar progressBar;

  public final WebviewToolbarBinding toolbar;

  public final View view;

  public final WebView webView;

  protected WebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, WebviewToolbarBinding toolbar, View view, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.view = view;
    this.webView = webView;
  }

  public static WebViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Uses the app-wide default binding component set through DataBindingUtil.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WebViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent, Object component) {
    // The returned object is the concrete binding class generated for layout_webview, and the cast
    // to this base type relies on that class extending it.
    return (WebViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_webview, parent, attachToParent, component);
  }
}
