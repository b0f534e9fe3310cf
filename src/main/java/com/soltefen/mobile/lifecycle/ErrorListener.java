/*
 * Contract for receiving a Throwable, plus configuration updates through ConfigListener.
 */
package com.soltefen.mobile.lifecycle;

import com.soltefen.mobile.config.ConfigListener;

public interface ErrorListener extends ConfigListener {

    void onError(Throwable tr);
}
