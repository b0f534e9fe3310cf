package com.valvinia.payments.paymentsapp.baseclasses;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bit.bitui.component.MessageDialog;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory;

import java.util.List;

/**
 * Base of the app's plain screens (pre-splash, deep link, settings and detail screens). A screen
 * that needs a session is closed and the app restarted from the splash when the session data is
 * gone (after process death); otherwise onSessionReady builds the screen. It also starts flows in
 * ActivityFlow, shows the shared progress dialog and asks for runtime permissions.
 */
public abstract class BaseFlowActivity extends AppCompatActivity {

    /** Request code of the runtime permission requests made here. */
    private static final int PERMISSIONS_REQUEST = 1988;
    /** Request code of the flows started with startFlowWithContent. */
    private static final int FLOW_REQUEST = 1989;

    private MessageDialog progressDialog;
    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();

        void onRationaleNeeded();
    }

    /** Builds the screen once the session is known to be there (or is not needed). */
    protected abstract void onSessionReady(Bundle savedInstanceState);

    public boolean isSessionRequired() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSessionRequired() && (StaticFileStore.getMutual() == null || StaticFileStore.getAgreementDetails() == null)) {
            finish();
            PaymentsApp.getInstance().initApp();
            return;
        }
        onSessionReady(savedInstanceState);
    }

    public BaseFlowActivity getSelf() {
        return this;
    }

    protected void closeScreen() {
        finish();
    }

    public void showDialog() {
        if (progressDialog == null) {
            progressDialog = DialogFactory.createInfoDialog(this, null, null, null);
        }
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
                // the window may already be gone
            }
        }
    }

    public void showLoader() {
        showDialog();
    }

    public void hideLoader() {
        dismissDialog();
    }

    /** Starts the flow; with a transition the flow fades in over this screen. */
    public void startFlowWithTransition(StepFactory.FlowStep step, Bundle args, Boolean withTransition, FrameFlowFragment.FrameMode frameMode) {
        Intent intent = ActivityFlow.createIntent(this, step, args, frameMode);
        if (Boolean.TRUE.equals(withTransition)) {
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, android.R.anim.fade_in, 0).toBundle());
        } else {
            startActivity(intent);
        }
    }

    /** Starts the flow for a result: when it ends this screen is told through onActivityReenter. */
    public void startFlowWithContent(StepFactory.FlowStep step, Bundle args, FrameFlowFragment.FrameMode frameMode) {
        startActivityForResult(ActivityFlow.createIntent(this, step, args, frameMode), FLOW_REQUEST);
    }

    /** Starts the flow with the given views shared into it. */
    @SuppressWarnings("unchecked")
    public void startFlowWithElements(StepFactory.FlowStep step, Bundle args, List<Pair<View, String>> sharedElements, FrameFlowFragment.FrameMode frameMode) {
        Intent intent = ActivityFlow.createIntent(this, step, args, frameMode);
        if (sharedElements == null || sharedElements.isEmpty()) {
            startActivity(intent);
            return;
        }
        androidx.core.util.Pair<View, String>[] pairs = new androidx.core.util.Pair[sharedElements.size()];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = androidx.core.util.Pair.create(sharedElements.get(i).first, sharedElements.get(i).second);
        }
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, pairs).toBundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLOW_REQUEST) {
            onActivityReenter(resultCode, data);
        }
    }

    /**
     * Asks for the permissions: granted straight away when all are held, the callback's
     * onRationaleNeeded when one needs a rationale, else the system request.
     */
    public void requestPermissionsWithCallback(PermissionCallback callback, String... permissions) {
        permissionCallback = callback;
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                callback.onRationaleNeeded();
                return;
            }
            allGranted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            callback.onPermissionGranted();
        } else {
            requestPermissionsInternal(permissions);
        }
    }

    public void requestPermissionsInternal(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST && permissionCallback != null && grantResults.length > 0) {
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            PermissionCallback callback = permissionCallback;
            permissionCallback = null;
            if (allGranted) {
                callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied();
            }
        }
    }
}
