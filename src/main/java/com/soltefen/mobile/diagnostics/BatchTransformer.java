package com.soltefen.mobile.diagnostics;

/**
 * Turns one form of a batch into another (events into the chunks that are sent).
 */
public interface BatchTransformer<I, O> {
    O batch(I input);
}
