package app.provider;

import android.content.Context;

public abstract class CheckerFactory {

    /** Returns the checker that {@link ProviderPicker} resolves for the context. */
    protected static SecurityChecker create(Context ctx) {
        return new ProviderPicker().resolve(ctx);
    }

}
