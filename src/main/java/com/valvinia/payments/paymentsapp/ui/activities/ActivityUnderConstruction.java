/*
 * Shows a placeholder screen that can open without a session; its only button sends the user to
 * the device home screen. The screen finishes itself whenever it stops, so once the user leaves
 * it, by that button or any other way, returning to the app does not show it again. Lifecycle
 * overrides forward each event to the Dynatrace Callback before calling super.
 */
package com.valvinia.payments.paymentsapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity;
import com.dynatrace.android.callback.Callback;

public class ActivityUnderConstruction extends BaseFlowActivity {

    protected void goToHome() {
        // ACTION_MAIN with CATEGORY_HOME starts the launcher. This activity is not finished here;
        // that happens in onStop, once the launcher covers it.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        // Finishing on every stop removes the screen from the back stack whenever it goes to the
        // background, including when goToHome opens the launcher.
        finish();
        super.onStop();
    }

    @Override
    protected void onSessionReady(Bundle savedInstanceState) {
        setContentView(R.layout.activity_under_construction);
        findViewById(R.id.close_application).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Callback.onClick_ENTER(v);
                try {
                    goToHome();
                } finally {
                    Callback.onClick_EXIT();
                }
            }
        });
    }

    @Override
    public boolean isSessionRequired() {
        return false;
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
}
