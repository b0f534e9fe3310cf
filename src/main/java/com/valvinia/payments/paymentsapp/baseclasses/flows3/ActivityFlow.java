/*
 * Hosts a step flow in one activity. createIntent packs the step, its arguments and frame mode;
 * initialize restarts the splash screen when restored without session data; onFlowReady applies
 * the frame mode, lock-screen flags and Glassbox recording. A single MessageDialog serves both as
 * info dialog and as progress indicator, driven through dialogState by showDialog and onFlowDone,
 * with dismissal delayed on uiHandler so a quick re-show keeps it on screen. Child flows started
 * for result wait in pendingResults under their flow id, and each permission request keeps one
 * callback until the system answers.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bit.bitui.component.MessageDialog;
import com.valvinia.payments.flows.FlowActivity;
import com.valvinia.payments.flows.FlowFactory;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp;
import com.valvinia.payments.paymentsapp.config.AppConfig;
import com.valvinia.payments.paymentsapp.config.BaseConfig.ConfigMode;
import com.valvinia.payments.paymentsapp.config.ReleaseConfig;
import com.valvinia.payments.paymentsapp.customui.UserImageManager;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory;
import com.soltefen.mobile.Glassbox;
import com.soltefen.mobile.StartupSettings;
import com.soltefen.mobile.exceptions.GlassboxRecordingException;
import com.dynatrace.android.callback.Callback;

public class ActivityFlow extends FlowActivity {


	/**
	 * Moves to SHOWING in showDialog, from SHOWING to PENDING_DISMISS in onFlowDone, and to
	 * NOT_SHOWING only when the delayed dismiss task runs.
	 */
	private DialogState dialogState = DialogState.NOT_SHOWING;
	private Handler uiHandler = new Handler();
	private Runnable dismissTask;
	private MessageDialog dialog;
	/**
	 * Keyed by flow id, which is also the request code passed to startActivityForResult; a second
	 * request with the same id replaces the first.
	 */
	private SparseArray<FlowRequest> pendingResults = new SparseArray<FlowRequest>();
	/**
	 * Set on each requestPermissions call and cleared when any permission result arrives, so only
	 * the latest request is answered.
	 */
	private BaseFlowActivity.PermissionCallback permissionCallback;

	private enum DialogState {
		SHOWING,
		NOT_SHOWING,
		PENDING_DISMISS
	}

	/**
	 * The step and frame mode are enums and go in as Serializable extras; onFlowReady reads
	 * "frameMode" back with getSerializableExtra.
	 */
	public static Intent createIntent(Context context, StepFactory.FlowStep step, Bundle initArgs, FrameFlowFragment.FrameMode frameMode) {
		Intent intent = new Intent(context, ActivityFlow.class);
		intent.putExtra("flowStep", step);
		intent.putExtra("flowArgs", initArgs);
		intent.putExtra("frameMode", frameMode);
		return intent;
	}


	/**
	 * Recording starts only in PRE or RELEASE config modes; a start failure is logged and ignored,
	 * so the flow still opens.
	 */
	private void initGlassbox() {
		if (AppConfig.getInstance().getConfig().getMode() == ConfigMode.MODE_PRE
				|| AppConfig.getInstance().getConfig().getMode() == ConfigMode.MODE_RELEASE) {
			Log.d("GlassBosX", "try to init GLASS BOX");
			try {


				StartupSettings settings = StartupSettings.StartupSettingsBuilder.aSettingsBuilder()
						.withApplicationCtx(getApplicationContext())
						.setInternalConfigurationPolicy()
						.build();

				Glassbox.start(settings);

			} catch (GlassboxRecordingException ignored) {
				Log.d("GlassBosX", ignored.getMessage() + " canot init GLASS BOX");
			}
		}
	}

	/**
	 * The dialog is built once and reused: later calls only swap the title, message and negative
	 * listener, so one dialog serves info and progress.
	 */
	@Override
	public void showDialog(String title, String message, DialogInterface.OnClickListener confirm) {

		if (dialog == null)
			dialog = DialogFactory.createInfoDialog(this, title, message, confirm);
		else {
			dialog.setNegativeListener(confirm);
			dialog.setTitleAndMessage(title, message);
		}

		DialogState prevState = dialogState;
		dialogState = DialogState.SHOWING;
		// Example: hideProgress at time t schedules a dismiss for t+250 ms; a showDialog at t+100
		// finds PENDING_DISMISS, cancels that task, and the dialog stays up with the new text.
		// From SHOWING nothing more happens; from NOT_SHOWING the dialog is shown.
		switch (prevState) {
			case PENDING_DISMISS: {
				if (dismissTask != null) {
					uiHandler.removeCallbacks(dismissTask);
					dismissTask = null;
				}
			}
			break;


			case NOT_SHOWING: {
				dialog.show();
			}
		}
	}

	/**
	 * Uses a new unattached view when nothing has focus; any exception is swallowed.
	 */
	public void hideKeyboard2() {
		try {
			View view = getCurrentFocus();
			if (view == null)
				view = new View(this);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				view.clearFocus();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Below Android M, or for a null or empty list, the callback is told granted at once.
	 * Otherwise the first permission needing a rationale ends the check with onRationaleNeeded and
	 * no request. If every permission is held the callback is granted; if not, the system is
	 * asked. With two permissions where the first is held and the second is not, and neither needs
	 * a rationale, allGranted ends false and requestRuntimePermissions runs.
	 */
	public final void requestPermissions(BaseFlowActivity.PermissionCallback callback, String... permissions) {
		this.permissionCallback = callback;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions!= null && permissions.length != 0) {
			boolean allGranted = true;
			for (String permission : permissions) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
					this.permissionCallback.onRationaleNeeded();
					return;
				}
				allGranted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
			}
			if (allGranted) {
				this.permissionCallback.onPermissionGranted();
			} else
				requestRuntimePermissions(permissions);
		} else {
			callback.onPermissionGranted();
		}
	}

	public final void requestRuntimePermissions(String... permissions) {
		// Fixed request code 1988 is the only one onRequestPermissionsResult answers.
		ActivityCompat.requestPermissions(this, permissions, 1988);
	}

	/**
	 * Registers the request before starting, so onActivityResult finds it under the same code.
	 */
	public void startFlowForResult(Intent intent, FlowRequest flowRequest) {
		pendingResults.put(flowRequest.getFlowId(), flowRequest);
		startActivityForResult(intent, flowRequest.getFlowId());
	}

	@Override
	public void showProgress() {
		// Progress is the shared dialog with no title, message or listener.
		showDialog(null, null, null);
	}

	/** The screens' names for showing and hiding the shared progress dialog. */
	public void showLoader() {
		showProgress();
	}

	public void hideLoader() {
		hideProgress();
	}

	public void showLoading() {
		showProgress();
	}

	public void hideLoading() {
		hideProgress();
	}

	/** The progress is the shared dialog, so hiding it is the same delayed dismiss as a finished step. */
	@Override
	public void hideProgress() {
		onFlowDone();
	}

	/**
	 * Unknown request codes skip the flow lookup, but every result also goes to UserImageManager.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		FlowRequest flowRequest = pendingResults.get(requestCode);
		if (flowRequest != null)
			flowRequest.handleResult(resultCode, intent);
		UserImageManager.getInstance().onActivityResult(this, requestCode, resultCode, intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results with an empty grant array give no callback; in all cases the callback is cleared
		// first, so one request gets at most one answer and a request made from the answer keeps its own.
		BaseFlowActivity.PermissionCallback callback = permissionCallback;
		permissionCallback = null;
		if (requestCode == 1988) {
			if (callback != null && grantResults.length > 0) {
				boolean allGranted = true;
				for (int grantResult : grantResults)
					allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;

				if (allGranted) {
					callback.onPermissionGranted();
				} else {
					callback.onPermissionDenied();
				}
			}
		}
	}

	/**
	 * Saves the active config so initialize can restart the splash screen in the same mode.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (AppConfig.getInstance() != null)
			outState.putParcelable("CONFIG_MODE", AppConfig.getInstance().getConfig());
	}


	/**
	 * When restored from saved state but StaticFileStore lacks the mutual or agreement details,
	 * the activity finishes, restarts the splash screen with the saved config or else a
	 * ReleaseConfig, and returns false; any other start returns true.
	 */
	@Override
	protected boolean initialize(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (StaticFileStore.getMutual() == null || StaticFileStore.getAgreementDetails() == null) {
				finish();
				if (savedInstanceState.getParcelable("CONFIG_MODE") != null) {
					((PaymentsApp) getApplication()).startSplash(null, savedInstanceState.getParcelable("CONFIG_MODE"));
				} else
					((PaymentsApp) getApplication()).startSplash(null, new ReleaseConfig());
				return false;
			}
		}
		return true;
	}

	@Override
	public FlowFactory createFlowFactory() {
		return new StepFactory();
	}


	/**
	 * Requires flow to be a FramedFlowActivity, and a missing frameMode extra gives null. With the
	 * "showOnLock" extra, Android 8.1 and later use the activity setters while older versions use
	 * the window flags.
	 */
	@Override
	protected void onFlowReady(Bundle savedInstanceState) {
		((FramedFlowActivity) flow).setFrameMode((FrameFlowFragment.FrameMode) getIntent().getSerializableExtra("frameMode"));

		if (getIntent().getBooleanExtra("showOnLock",false))
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
			{
				setShowWhenLocked(true);
				setTurnScreenOn(true);
			} else
			{
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
								WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
								WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				);
			}
		}


		initGlassbox();

	}


	/**
	 * Only a SHOWING dialog gets a dismissal 250 ms later; PENDING_DISMISS and NOT_SHOWING leave
	 * it alone, so repeated calls schedule one task.
	 */
	@Override
	public void onFlowDone() {
		if (dialog != null) {
			switch (dialogState) {
				case SHOWING:
					dialogState = DialogState.PENDING_DISMISS;
					// Dismiss after a short delay unless the dialog is shown again meanwhile
					dismissTask = new Runnable() {
						@Override
						public void run() {
							// The check keeps this task from hiding a dialog that was shown again.
							if (dialogState == DialogState.PENDING_DISMISS || dialogState == DialogState.NOT_SHOWING) {
								try {
									dialogState = DialogState.NOT_SHOWING;
									if (dialog != null)
										dialog.dismiss();
								} catch (Exception e) {

								}
							}
						}
					};
					uiHandler.postDelayed(dismissTask, 250);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Each lifecycle override reports to the Dynatrace Callback before running the superclass
		// step.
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
