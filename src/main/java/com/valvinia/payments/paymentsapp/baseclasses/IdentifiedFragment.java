/*
 * Fragment that reads an integer id from its "fragment_id" argument on create, and keeps its
 * parent fragment as listener when that parent implements Marker.
 */
package com.valvinia.payments.paymentsapp.baseclasses;

import android.content.Context;
import android.os.Bundle;

import com.valvinia.payments.paymentsapp.common.Marker;

public class IdentifiedFragment extends BaseFragment {


	protected int fragmentId;
	protected Marker listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (getParentFragment() instanceof Marker)
			this.listener = (Marker) getParentFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before onCreate; a missing key yields 0.
		fragmentId = getArguments().getInt("fragment_id");
	}

}
