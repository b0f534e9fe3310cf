/*
 * Abstract binding for the registration fragment layout, exposing its frame layout and web view.
 * The two inflate overloads inflate that layout through inflateInternal and cast the result. The
 * shorter overload supplies DataBindingUtil's default component.
 */
package com.valvinia.payments.paymentsapp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valvinia.payments.paymentsapp.R;

public abstract class NeemaRegistrationBinding extends ViewDataBinding {

   @NonNull
    public final FrameLayout frameLayout;
   @NonNull
    public final WebView webView;

    protected NeemaRegistrationBinding(Object component, View root, int numBindings, FrameLayout frameLayout, WebView webView) {
        super(component, root, numBindings);
        this.frameLayout = frameLayout;
        this.webView = webView;
    }
    @NonNull
    public static NeemaRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the component-taking overload, passing the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NeemaRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the fixed registration layout and attaches it only if attachToRoot is true. The
        // cast assumes that layout's binding extends this class.
        return (NeemaRegistrationBinding) inflateInternal(inflater, R.layout.fragment_neema_registration, root, attachToRoot, component);
    }
}
