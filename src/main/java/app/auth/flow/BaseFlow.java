package app.auth.flow;

import android.content.Context;

import app.expiry.Config;
import app.loader2.CallbackRegistry;
import fr.welvivik.sdk.exception.SdkException;

public abstract class BaseFlow {

    private final Context context;

    private final FlowCallback listener;

    private final Config settings;

    protected BaseFlow(Context context, FlowCallback listener, Config settings) {
        this.context = context;
        this.listener = listener;
        this.settings = settings;
    }

    public abstract void start(CallbackRegistry registry) throws SdkException;

    /**
     * The Context of this <code>Flow</code>.
     *
     * @return the Context of this Flow
     */
    public final Context getContext() {
        return context;
    }

    /**
     * The {@link FlowCallback} of this <code>Flow</code>.
     *
     * @return the FlowCallback of the Flow
     */
    public final FlowCallback getListener() {
        return listener;
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Aux. method to get the <code>Settings</code>
     *
     * @return a Settings
     */
    public final Config getSettings() {
        return settings;
    }

}
