/*
 * Shows a welcome-back screen with the user's name and reports the choice to the flow as a
 * Boolean. The continue button sends false, and confirming the do-not-restore dialog sends true.
 * newInstance stores the names under keys that createView reads back. createView builds the view
 * once, fills in the name, binds the click handlers and sets the user status to RETURNING. onStart
 * then announces the screen for accessibility, using the view that createView cached.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bit.bitui.component.DialogButton;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.UserStatusEnum;
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory;

public class WelcomeBackFragment extends FrameFlowFragment
{
	/**
	 * Cached by createView, so inflating, setting the name, binding listeners and setting the user
	 * status happen only on the first call for this instance.
	 */
	View fragmentView;
	private String firstName;
	private String lastName;
	TextView userNameView;
	TextView doNotRestoreView;
	OnWelcomeBackListener listener;


    public interface OnWelcomeBackListener {
    }

	/**
	 * The keys "fn" and "ln" must match the ones createView reads.
	 */
	public static WelcomeBackFragment newInstance(String firstName, String lastName)
	{
		WelcomeBackFragment fragment = new WelcomeBackFragment();

		Bundle bundle = new Bundle();
		bundle.putString("fn", firstName);
		bundle.putString("ln", lastName);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onRootViewReady(View vg)
	{

	}

	@Override
	public void onContentViewReady(View vg)
	{

	}

	@Override
	protected int getDefaultBackground()
	{
		return R.drawable.gradient_activity_sign_in_background;
	}

    /**
     * The continue button submits FALSE straight away, while the do-not-restore link first asks
     * for confirmation.
     */
    private void bindListeners(View fragmentView)
    {
	    // Consumes clicks on the root view
	    fragmentView.setOnClickListener(new View.OnClickListener()
	    {
		    @Override
		    public void onClick(View v)
		    {
		    }
	    });

        fragmentView.findViewById(R.id.continue_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitResult(NavigationAction.CONTINUE, Boolean.FALSE);
            }
        });

        fragmentView.findViewById(R.id.fragment_welcome_back_do_not_restore).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDoNotRestoreDialog();
            }
        });

    }

	@Override
	public void onBindStep(View parent, Object data)
	{
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Uses the view that createView cached.
		fragmentView.announceForAccessibility(getContext().getString(R.string.welcome_back_screen_accessibility));
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (fragmentView == null)
		{
			fragmentView = inflater.inflate(R.layout.fragment_welcome_back, container, false);
			// requireArguments throws if the fragment was made without arguments, so newInstance
			// is the supported way to create it.
			firstName = requireArguments().getString("fn");
			lastName = requireArguments().getString("ln");
			userNameView = (TextView) fragmentView.findViewById(R.id.activity_welcome_user_name);
			doNotRestoreView = (TextView) fragmentView.findViewById(R.id.fragment_welcome_back_do_not_restore);
			userNameView.setText(getString(R.string.activity_welcome_back_title, firstName, lastName));
			bindListeners(fragmentView);
			// This is recorded as soon as the view is first built, before the user picks either
			// button.
			StaticFileStore.setUserStatus(UserStatusEnum.RETURNING);
		}
		return fragmentView;
	}

	protected void showDoNotRestoreDialog()
	{
		// The message is the stored error text for code 406. Cancel only closes the dialog and
		// leaves the screen open, while OK closes it and submits TRUE.
		DialogFactory.createBaseDialog(getContext(), getContext().getString(R.string.for_your_information),
				StaticFileStore.getMutual().getErrorForCode(406), false,
				new DialogButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						dialogInterface.dismiss();
					}
				}),
				new DialogButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						dialogInterface.dismiss();
						submitResult(NavigationAction.CONTINUE, Boolean.TRUE);
					}
				})).show();
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The listener is set only when the hosting context implements OnWelcomeBackListener;
		// otherwise it keeps its earlier value.
		if(context instanceof OnWelcomeBackListener)
		{
			listener = (OnWelcomeBackListener) context;
		}
	}	
}
