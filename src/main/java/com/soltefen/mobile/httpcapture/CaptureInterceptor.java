package com.soltefen.mobile.httpcapture;

import com.soltefen.mobile.config.Configuration2;
import com.soltefen.mobile.config.FeatureFlags;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.lifecycle.Listeners;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.viewstack.AgentContext;

import java.io.IOException;

import v2.c0;
import v2.u;

/**
 * Forwards every intercepted call to a swappable delegate so capture can be turned on or off per
 * session without re-registering the interceptor.
 */
public class CaptureInterceptor implements u, Listeners.SessionListener{

    public u delegate;
    public static Logger LOG = LogFactory.getLogger(CaptureInterceptor.class);

    public CaptureInterceptor(AgentContext context, boolean isCaptureEnabled) {
        delegate = isCaptureEnabled ? createInterceptor(context) : new PassthroughInterceptor();
    }

    private u createInterceptor(AgentContext context) {
        // Components are looked up by numeric slot; the casts fail if those slots hold other
        // types.
        EventSink sink = (EventSink) context.getComponent(4);
        Configuration2 config = (Configuration2) context.getComponent(11);
        FeatureFlags featureFlags = (FeatureFlags) context.getComponent(12);
        return new OkHttpCaptureInterceptor(sink, config, featureFlags);
    }

    public u getDelegate(){
        return delegate;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // After the session stops, calls pass through uncaptured until onEvent builds a new
        // capturing delegate.
        delegate = new PassthroughInterceptor();
    }

    @Override
    public void onEvent(AgentContext context) {
        delegate = createInterceptor(context);
    }

    @Override
    public c0 intercept(u.a chain) throws IOException {
        return delegate.intercept(chain);
    }

    /**
     * Only a capturing delegate takes configuration; a passthrough delegate ignores it.
     */
    public void configure(Configuration2 config) {
        if(delegate instanceof OkHttpCaptureInterceptor){
            ((OkHttpCaptureInterceptor)delegate).configure(config);
        }
    }
}
