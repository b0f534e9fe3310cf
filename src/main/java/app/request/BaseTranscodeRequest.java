/*
 * Abstract request-options base: subclasses list their supported classes, and the default load
 * options stay null unless overridden.
 */
package app.request;

import java.util.Set;

import app.media.request.load.LoadOptions;
import app.media.request.options.BaseRequestOptions;

abstract class BaseTranscodeRequest extends BaseRequestOptions{

    abstract Set<Class<?>> getSupportedTypes();

    LoadOptions.Defaults getDefaultOptions() {
        return null;
    }
}
