/*
 * Decides on the first screen whether the app may continue, based on which package installed it.
 * Once the session is ready, it fixes the release environment and compares the installer with the
 * Play Store package. A mismatch shows a dialog whose only button ends the app. A match starts the
 * main flow with the launch intent's data and closes this activity.
 */
package com.valvinia.payments.paymentsapp.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bit.bitui.component.DialogButton;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.StartupFlow2;
import com.valvinia.payments.paymentsapp.config.AppConfig;
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory;

public class ActivityPreSplash extends BaseFlowActivity {
    private static String playStorePackage = "com.android.vending";

    private boolean checkInstallSource = true;

    /**
     * On Android R and later, uses the initiating package from InstallSourceInfo, falling back to
     * the older installer query if that info is null; an unknown package name yields "".
     */
    private String getInstallerPackageName(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo info = packageManager.getInstallSourceInfo(packageName);
                if (info != null) return info.getInitiatingPackageName();
            }

            return packageManager.getInstallerPackageName(packageName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    private boolean isInstalledFromPlayStore(Context context) {
        String installer = getInstallerPackageName(context);
        // Calling equals on the constant means a null installer gives false instead of throwing.
        return playStorePackage.equals(installer);
    }

    private void exitApp(DialogInterface d, int i) {
        // Removes the task from recents, then ends the process.
        finishAndRemoveTask();
        System.exit(0);
    }

    @Override
    public boolean isSessionRequired() {
        // Lets this first screen run before any session exists.
        return false;
    }

    private void openMainFlow() {
        startFlowWithTransition(StepFactory.FlowStep.MAIN_FLOW,
                StartupFlow2.createArguments(getIntent().getData()),
                Boolean.TRUE,
                FrameFlowFragment.FrameMode.NO_FRAME);
        // Finishing keeps this screen out of the back stack; the fade replaces the default exit
        // animation.
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onSessionReady(Bundle savedInstanceState) {
        AppConfig.selectEnvironment("release");

        // When checkInstallSource is false, the main flow opens without any check.
        if (checkInstallSource && !isInstalledFromPlayStore(ActivityPreSplash.this)) {
            DialogFactory.createBaseBuilder(ActivityPreSplash.this, getString(R.string.something_went_Wring_title), getString(R.string.illegal_install),
                            new DialogButton(getString(R.string.fragment_send_suc_close), (d, i) -> exitApp(d, i))
                    )
                    .buildAndShow(ActivityPreSplash.this);
        } else {
            openMainFlow();
        }
    }
}
