/*
 * Base fragment that hides the soft keyboard as soon as its view is created and passes runtime
 * permission results on to its host activity, which getFlowHost casts to BaseFlowActivity.
 */
package com.valvinia.payments.paymentsapp.baseclasses;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
	private static final String CLASS_TAG = BaseFragment.class.getSimpleName();


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each result reaches the host after the fragment's own handling, so both see the same
		// request code and arrays; the host must be attached and be a BaseFlowActivity.
		getFlowHost().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public final BaseFlowActivity getFlowHost() {
		return (BaseFlowActivity) getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		hideKeyboard();
	}

	/**
	 * Does nothing when detached, when no view has focus or when the input method service is
	 * missing; any exception is swallowed, so a failure here never reaches onViewCreated.
	 */
	public void hideKeyboard() {
		try {
			if (getActivity() != null) {
				View view = getActivity().getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null)
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
}
