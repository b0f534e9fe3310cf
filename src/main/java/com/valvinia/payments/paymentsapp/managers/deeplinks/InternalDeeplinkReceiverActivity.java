/*
 * An activity with no layout of its own that passes the incoming intent's data Uri to
 * DeepLinkDecoder, starts the intent it returns and then closes. Every path ends in finish(): a
 * missing app config, a null result, a failed start or a successful one. Each lifecycle method
 * calls its Callback hook before the superclass method.
 */
package com.valvinia.payments.paymentsapp.managers.deeplinks;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valvinia.payments.paymentsapp.config.AppConfig;
import com.valvinia.payments.paymentsapp.utils.AppLogger;
import com.dynatrace.android.callback.Callback;

public class InternalDeeplinkReceiverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        AppLogger.debug("DeeplinkActivity", "received internal deep link request");
        // Without an AppConfig instance the decoder is never used and the activity closes at once.
        if (AppConfig.getInstance() != null) {
            // The result comes back through a callback, so the activity stays open until onResult
            // runs.
            DeepLinkDecoder.getInstance().handle(this, getIntent().getData(), new DeepLinkDecoder.DeepLinkCallback() {
                @Override
                public void onResult(Intent intent) {
                    if (intent != null) {
                        // A failed start, such as an ActivityNotFoundException, is caught and the
                        // activity still finishes, so the user is not left on an empty screen.
                        try {
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        super.onStop();
    }

}
