/*
 * Routes every OkHttp intercept call to a replaceable delegate. The delegate is either a capturing
 * interceptor built from components fetched off the agent context, or a passthrough one. Session
 * callbacks swap it: onStop installs the passthrough, and onEvent rebuilds the capturing
 * interceptor from the context it is given. Calls already in progress keep whichever delegate they
 * read.
 */
package com.soltefen.mobile.httpcapture;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.FeatureFlags;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.viewstack.AgentContext;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Interceptor;

public class CaptureInterceptor implements Interceptor, Listeners.SessionListener{

    public Interceptor delegate;
    public static Logger LOG = LogFactory.getLogger(CaptureInterceptor.class);

    /**
     * With capture off the delegate starts as passthrough, but a later onEvent still installs a
     * capturing delegate, because onEvent does not consult this flag.
     */
    public CaptureInterceptor(AgentContext context, boolean isCaptureEnabled) {
        delegate = isCaptureEnabled ? createInterceptor(context) : new PassthroughInterceptor();
    }

    private Interceptor createInterceptor(AgentContext context) {
        // Components are fetched by index and cast, so a component of another type at one of these
        // indexes throws ClassCastException here, both from the constructor and from onEvent.
        EventSink sink = (EventSink) context.getComponent(4);
        Configuration2 config = (Configuration2) context.getComponent(11);
        FeatureFlags featureFlags = (FeatureFlags) context.getComponent(12);
        return new OkHttpCaptureInterceptor(sink, config, featureFlags);
    }

    public Interceptor getDelegate(){
        return delegate;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        delegate = new PassthroughInterceptor();
    }

    @Override
    public void onEvent(AgentContext context) {
        delegate = createInterceptor(context);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return delegate.intercept(chain);
    }

    /**
     * Only a capturing delegate takes the new configuration. While the passthrough is installed
     * the call has no effect, and the settings are not kept for the next rebuild, which reads the
     * context's configuration instead.
     */
    public void configure(Configuration2 config) {
        if(delegate instanceof OkHttpCaptureInterceptor){
            ((OkHttpCaptureInterceptor)delegate).configure(config);
        }
    }
}
