/*
 * Base step fragment whose frame mode comes from its FramedStepFlow step. When isFrameEnabled is
 * true, it sets FLAG_SECURE on the window while resumed and clears it on pause. It pads the
 * container for the status bar once in FRAME mode, and once per container view in NO_FRAME mode.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valvinia.payments.flows.StepFragment;
import com.valvinia.payments.flows.TransitionUtils;
import com.valvinia.payments.paymentsapp.R;

public abstract class FrameFlowFragment extends StepFragment {



	public enum FrameMode
    {
        FRAME,
        NO_FRAME
    }

	/**
	 * Stays true until the superclass padding has run once, after which that padding is skipped.
	 */
	protected boolean firstLayoutDone = true;

	/** The container view that already received the NO_FRAME status bar padding. */
	private View noFramePaddedView;

	@Override
	public void onPause() {
		super.onPause();

		// Clears the flag set in onResume; any error is ignored.
		if(isFrameEnabled()) {
			try
			{
				getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_SECURE
				);
			} catch (Exception e)
			{

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isFrameEnabled()) {
			try {

				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
						WindowManager.LayoutParams.FLAG_SECURE);

			} catch (Exception e) {

			}
		}
	}

	@Override
    public ViewGroup getContainer() {
        return getRootView().findViewById(R.id.flow_toolbar);
    }

	/**
	 * Example for NO_FRAME: top padding 8 and status bar height 24 give 32, and a second call on
	 * the same view keeps 32. When the container view or toolbar is missing, the superclass
	 * padding runs once instead.
	 */
	@Override
	protected void applyStatusBarPadding()
	{
		int statusHeight = TransitionUtils.getStatusBarHeight(getResources());

		if (containerView != null && getContainer() != null) {
			switch (getFrameMode()) {
				case FRAME: {
					if (firstLayoutDone) {
						super.applyStatusBarPadding();
						firstLayoutDone = false;
					}
					break;
				}
				// NO_FRAME adds the status bar height to the existing top padding once per
				// container view.
				case NO_FRAME:
					if (noFramePaddedView != containerView) {
						containerView.setPadding(
								containerView.getPaddingLeft(),
								containerView.getPaddingTop() + statusHeight,
								containerView.getPaddingRight(),
								containerView.getPaddingBottom());
						noFramePaddedView = containerView;
					}
					break;
			}
		} else {
			if (firstLayoutDone) {
				super.applyStatusBarPadding();
				firstLayoutDone = false;
			}
		}
	}

    public ActivityFlow getFlowActivity()
    {
		return (ActivityFlow) getActivity();
	}

    /** The same host under the name the Kotlin fragments read (activityFlow). */
    public ActivityFlow getActivityFlow()
    {
		return getFlowActivity();
	}


    public FrameMode getFrameMode()
    {
		return getFlow().getStepFrameMode();
    }

    public  FramedStepFlow getFlow()
    {
		return ((FramedStepFlow)step);
    }

    public Boolean isFrameEnabled()
    {
        // Returns false, so no secure flag is set unless a subclass overrides this.
        return Boolean.FALSE;
    }

}
