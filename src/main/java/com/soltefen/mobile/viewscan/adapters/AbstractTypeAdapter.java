/*
 * Base for adapters that handle one view type and its subclasses. supportsType answers whether a
 * class is assignable to adaptedType and stores the answer by class name in supportedNames or
 * unsupportedNames, so each class name goes through isAssignableFrom once. isAdapted, unadapt and
 * supportsDialog return false unless overridden, and adapt is left to subclasses.
 */
package com.soltefen.mobile.viewscan.adapters;

import android.app.Dialog;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractTypeAdapter implements ViewAdapter {

    /**
     * The type given by the subclass, such as EditText.class for EditTextAdapter.
     */
    public Class<?> adaptedType;

    /**
     * Result of the name cache lookup; Unknown means the class has not been checked yet.
     */
    public enum SupportState {
        Supported,
        NotSupported,
        Unknown
    }

    /**
     * Caches keyed by Class.getName(); supportsType adds a name only after an Unknown lookup, so
     * it puts each name in just one set.
     */
    public Set<String> supportedNames = new HashSet<>();
    public Set<String> unsupportedNames = new HashSet<>();


    public AbstractTypeAdapter(Class<?> adapted) {
        adaptedType = adapted;
    }

    public boolean supportsDialog(Dialog target) {
        return false;
    }

    @Override
    public boolean isAdapted(View view) {
        return false;
    }

    @Override
    public boolean supportsType(Class<?> target) {

        boolean result = false;

        SupportState support = getSupportStateOf(target);
        switch (support) {
            case Supported:
                result = true;
                break;
            case NotSupported:
                result = false;
                break;
            // Example: with adaptedType EditText, a subclass of EditText is Unknown on the first
            // call, passes isAssignableFrom and is stored as supported; TextView fails and is
            // stored as unsupported. Later calls are answered from the cache.
            case Unknown:
                //have not checked this view yet
                result = adaptedType.isAssignableFrom(target);
                if(result){
                    markSupported(target);
                }else {
                    markUnsupported(target);
                }
                break;
            default:
                break;
        }
        return result;
    }

    private SupportState getSupportStateOf(Class<?> target) {
        return getSupportState(target.getName());
    }


    private SupportState getSupportState(String name) {
        if(supportedNames.contains(name)){
            return SupportState.Supported;
        }
        return unsupportedNames.contains(name) ? SupportState.NotSupported : SupportState.Unknown;
    }

    private void markSupported(Class<?> targetType) {
        String type = targetType.getName();
        if(!supportedNames.contains(type)){
            supportedNames.add(type);
        }
    }

    private void markUnsupported(Class<?> targetType) {
        String type = targetType.getName();
        if(!unsupportedNames.contains(type)){
            unsupportedNames.add(type);
        }
    }

    @Override
    public boolean unadapt(View view) {
        return false;
    }
}
