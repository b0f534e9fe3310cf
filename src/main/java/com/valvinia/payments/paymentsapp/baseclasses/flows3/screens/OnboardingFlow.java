/*
 * Runs app entry as an ordered list of steps: a splash routing sub-flow, a deep-link type check,
 * one of two intro screens, a legal agreement screen, the phone sign-up, sign-in and SignUpFlow2
 * sub-flows, background jobs that store onboarding status, registration status, user details,
 * permissions and marketing consent in StaticFileStore, and finally dispatch of the deep link. The
 * steps share state through fields rather than return values. The show*Step flags feed the
 * sub-flow steps' needsRecreate and some jobs' canStart, and loginDetails carries the phone number
 * and names between sub-flows. onBoardingMode picks the intro screen, and deepLinkUri starts as
 * the argument but is replaced by the splash result. Later jobs start only after earlier ones have
 * filled StaticFileStore.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.base.utils.PreferenceStore;
import com.valvinia.payments.flows.JobFlowBase;
import com.valvinia.payments.flows.JobStep;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.flows.StepFragment;
import com.valvinia.payments.flows.ToggleState;
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome;
import com.valvinia.payments.flows.transitions.FlowAnimation;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ReadAgreementFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ShortWelcomeFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.OnboardingFragment;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.PaymentDetails;
import com.valvinia.payments.paymentsapp.config.AppConfig;
import com.valvinia.payments.paymentsapp.entities.app.enums.DetailsScreens;
import com.valvinia.payments.paymentsapp.entities.server.request.MarketingSwitchStateRequest;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.MarketingSwitchStateResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.UserPermissionsResponse;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeepLinkDecoder;
import com.valvinia.payments.paymentsapp.managers.deeplinks.DeeplinkType;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnBoardingStatus;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnBoardingStatusResponse;
import com.valvinia.payments.paymentsapp.modules.nabat411.model.UserStatusEnum;
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse;
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType;
import com.valvinia.payments.paymentsapp.modules.neema.models.responses.NeemaRegistrationStatusResponse;
import com.valvinia.payments.paymentsapp.neema.recipient.RegistrationStatus;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;
import com.valvinia.payments.paymentsapp.utils.AppLogger;

import java.util.ArrayList;

import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;

public class OnboardingFlow extends FramedFlowActivity {
    public enum Mode {
        SHORT, REGULAR
    }

    /**
     * Phone prefix, number and names handed to SignInFlow and SignUpFlow2. The splash step's
     * default branch sets it, and so does the SignUpFlow step's result.
     */
    private PaymentDetails loginDetails;
    /**
     * Login page read from the cached agreement in the splash step; it decides how the three show
     * flags are set there.
     */
    private DetailsScreens loginPage;
    /**
     * Returned by the SignUpFlow step's needsRecreate; set by the splash and SignUpFlow outcomes.
     */
    private boolean showPhoneStep = true;
    /**
     * Returned by the SignInFlow step's needsRecreate; set by the splash, SignUpFlow and
     * SignInFlow outcomes.
     */
    private boolean showDetailsStep = true;
    /**
     * Returned by the SignUpFlow2 step's needsRecreate, and also required by the canStart of the
     * onboarding-status and user-details jobs.
     */
    private boolean showAgreementStep = true;
    /**
     * Set when SignInFlow finishes with non-null data, then passed to SignUpFlow2.
     */
    private boolean hasExistingParty = false;
    /**
     * Cleared when either intro screen returns a result. The agreement step's getStatus sets it
     * back to true when it resets the shown counter.
     */
    private boolean onBoardingPending = true;
    /**
     * Becomes SHORT only for BIT_COM or CONSENT deep links, and decides which of the two intro
     * screens may interrupt.
     */
    private Mode onBoardingMode = Mode.REGULAR;
    /**
     * Returned as the agreement step's result data; nothing here assigns it again, so it stays
     * empty.
     */
    private String pageTitle = "";
    /**
     * Replaced by the splash sub-flow's result bundle and returned from saveState.
     */
    private Bundle savedState = new Bundle();
    /**
     * Deep link taken from the "uri" argument, then replaced by the splash result's "uri" on
     * CONTINUE. When it is null, both deep-link jobs are skipped.
     */
    private Uri deepLinkUri;

    public OnboardingFlow(Bundle restoredState) {
        // With a null restoredState, calling getParcelable throws NullPointerException, which is
        // swallowed here, so deepLinkUri stays null.
        try {
            deepLinkUri = restoredState.getParcelable("uri");
        } catch (NullPointerException ignored) {
        }

    }

    /**
     * Builds exactly the bundle the constructor reads, with the deep link stored under "uri".
     */
    public static Bundle createArguments(Uri uri) {
        Bundle b = new Bundle();
        b.putParcelable("uri", uri);
        return b;
    }


    @Override
    protected View createView(final Context context) {
        View toolbar = LayoutInflater.from(context).inflate(R.layout.tool_bar_flow_onboarding, null, false);
        toolbar.findViewById(R.id.flow_toolbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's back button moves the flow back one step.
                advance(NavigationAction.BACK);
            }
        });
        return toolbar;
    }

    @Override
    protected boolean isInteractive() {
        // Its sub-flows (sign up, sign in, the new account) show their own toolbars.
        return false;
    }

    @Override
    protected Parcelable saveState() {
        // Returns the bundle last produced by the splash sub-flow; it is an empty bundle until
        // then.
        return savedState;
    }

    @Override
    protected void populateSteps() {

        // The splash routing sub-flow. Its outcome sets the show flags and loginDetails for the
        // later sub-flow steps, whichever navigation action ended it.
        addStep(new FrameAwareFlow() {
            @Override
            public boolean canInterrupt() {
                return false;
            }

            @Override
            public boolean needsRecreate() {
                return false;
            }

            @Override
            public StepOutcome resolveOutcome(NavigationAction navigationAction, Parcelable data) {
                // Assumes the splash sub-flow always returns a Bundle.
                savedState = (Bundle) data;
                // PHONE_NUMBER is the default, so a failed cache read below ends up in the
                // PHONE_NUMBER branch.
                loginPage = DetailsScreens.PHONE_NUMBER;
                try {
                    // Any exception while reading the cached agreement, including one thrown
                    // because it is missing, is only logged and the default page is kept.
                    loginPage = StaticFileStore.getAgreementDetails().getLoginPage();
                } catch (Exception e) {
                    AppLogger.errorFormat("DefNetworkClbk", "A problem occured when trying to init page from agreement saved in cache, exception message %s",
                            e.getMessage());
                }

                switch (loginPage) {
                    // A finished registration turns all three sub-flow flags on.
                    case DONE_REGISTRATION:
                        showPhoneStep = true;
                        showDetailsStep = true;
                        showAgreementStep = true;
                        break;
                    // PHONE_NUMBER clears only showPhoneStep and leaves the other two flags at
                    // their current values, which start as true.
                    case PHONE_NUMBER:
                        showPhoneStep = false;
                        break;
                    // Any other page builds loginDetails from the cached phone prefix and number.
                    // This lets the sign-in and SignUpFlow2 steps work without running SignUpFlow.
                    default:

                        showPhoneStep = true;

                        loginDetails = new PaymentDetails(StaticFileStore.getAgreementDetails().getPhoneNumberPrefix(),
                                StaticFileStore.getAgreementDetails().getPhoneNumber());
                        // When both cached existence switches are 1, the names come from the cache
                        // and only SignUpFlow2's flag stays on. Otherwise only SignInFlow's flag
                        // stays on. Example: switches 1 and 0 give showDetailsStep true and
                        // showAgreementStep false.
                        if (StaticFileStore.getAgreementDetails().getPhoneDetailsExistenceSwitch() == 1
                                && StaticFileStore.getAgreementDetails().getCurrentPasswordExistenceSwitch() == 1) {
                            loginDetails.setNote(StaticFileStore.getAgreementDetails().getPartyFirstName());
                            loginDetails.setMemo(StaticFileStore.getAgreementDetails().getPartyLastName());
                            showDetailsStep = false;
                            showAgreementStep = true;
                        } else {
                            showAgreementStep = false;
                            showDetailsStep = true;
                        }
                }
                // Only CONTINUE keeps onboarding running, and it adopts the deep link the splash
                // flow returned, which may differ from the argument. Any other action finishes the
                // whole flow.
                if (navigationAction == NavigationAction.CONTINUE) {
                    Bundle bundle = (Bundle) data;
                    deepLinkUri = bundle.getParcelable("uri");
                    return StepOutcome.CONTINUE_FLOW;
                }
                return StepOutcome.FINISH_FLOW;

            }

            @Override
            public FramedFlowActivity createFlow() {
                // The splash flow receives the current deepLinkUri, which may be null.
                return new SplashRoutingFlow(SplashRoutingFlow.Companion.create(deepLinkUri));
            }
        });

        // Deep links of some types get the short onboarding
        addStep(new JobFlowBase() {
            @Override
            public void runJob(Context context) {
                // A link whose type cannot be parsed yields null and leaves the mode REGULAR.
                DeeplinkType deeplinkType = DeepLinkDecoder.parseType(deepLinkUri);
                if (deeplinkType != null) {
                    switch (deeplinkType) {
                        case BIT_COM:
                        case CONSENT:
                            onBoardingMode = Mode.SHORT;
                            break;
                    }
                }
                // Always continues; the only effect of this job is the mode change.
                proceedWith(NavigationAction.CONTINUE);
            }

            @Override
            public boolean canStart() {
                // Without a deep link this job is skipped and the mode stays REGULAR.
                return deepLinkUri != null;
            }

            @Override
            public boolean isDialogRequired() {
                return false;
            }

            @Override
            public void onDetached() {
            }
        });

        addStep(new FramedStepFlow<OnboardingFragment>() {
            @Override
            public void handleResult(NavigationAction navigationAction, OnboardingFragment onboardingFragment) {
                // Both intro screens share this flag, so a result from either one marks onboarding
                // as no longer pending.
                onBoardingPending = false;
            }

            @Override
            public boolean canInterrupt() {
                // Example: on a first launch the counter is missing and reads as 0, so in REGULAR
                // mode this screen may interrupt. In SHORT mode the short welcome step below takes
                // its place.
                return PreferenceStore.getInt(getActivity(), "on_boarding_shown_counter", 0) < 1 && onBoardingMode == Mode.REGULAR;
            }

            @Override
            public boolean isComplete() {
                // Complete once the counter reaches 1, once a result has arrived, or whenever the
                // mode is SHORT. Because the short screen mirrors this rule, at most one of the
                // two intro screens is incomplete at any time.
                return (PreferenceStore.getInt(getActivity(), "on_boarding_shown_counter", 0) >= 1) || !onBoardingPending || onBoardingMode != Mode.REGULAR;
            }

            @Override
            public StepFragment createFragment(Context context) {
                return OnboardingFragment.newInstance();
            }

            @Override
            public void detach() {

            }

            @Override
            public FlowAnimation getTransition(Context context, boolean forward) {
                // Going back pairs a bottom slide with a fade. Going forward, the first transition
                // fades over 200 ms and the second fades over 600 ms after a 100 ms delay.
                if (!forward) {
                    return new FlowAnimation(new Slide(Gravity.BOTTOM), new Fade());
                } else {
                    Transition exitTransition = new Fade().setDuration(200);
                    Transition enterTransition = new Fade().setDuration(600).setStartDelay(100);
                    return new FlowAnimation(exitTransition, enterTransition);
                }
            }

            @Override
            public Object getResultData() {
                return null;
            }

        });

        addStep(new FramedStepFlow<ShortWelcomeFragment>() {
            @Override
            public void handleResult(NavigationAction navigationAction, ShortWelcomeFragment shortWelcomeFragment) {
                onBoardingPending = false;
            }

            @Override
            public boolean canInterrupt() {
                // Same rule as the regular intro screen, but for SHORT mode.
                return PreferenceStore.getInt(getActivity(), "on_boarding_shown_counter", 0) < 1 && onBoardingMode == Mode.SHORT;
            }

            @Override
            public boolean isComplete() {
                // Complete in REGULAR mode, so only the screen matching the current mode can stay
                // pending.
                return (PreferenceStore.getInt(getActivity(), "on_boarding_shown_counter", 0) >= 1) || !onBoardingPending || onBoardingMode != Mode.SHORT;
            }

            @Override
            public StepFragment createFragment(Context context) {
                return new ShortWelcomeFragment();
            }

            @Override
            public void detach() {

            }

            @Override
            public FlowAnimation getTransition(Context context, boolean forward) {
                if (!forward) {
                    return new FlowAnimation(new Slide(Gravity.BOTTOM), new Fade());
                }

                // Going forward uses the base class's default transition.
                return super.getTransition(context, forward);
            }

            @Override
            public Object getResultData() {
                return null;
            }

        });

        addStep(new FramedStepFlow<Object>() {
            @Override
            public boolean isComplete() {
                // A null cached agreement leaves this step incomplete; otherwise the cached
                // approval indication decides.
                return StaticFileStore.getAgreementDetails() != null && StaticFileStore.getAgreementDetails().isLegalAgreementApprovalIndication();
            }

            @Override
            public boolean canInterrupt() {
                return false;
            }

            @Override
            public StepFragment createFragment(Context context) {
                return ReadAgreementFragment.Factory.newInstance(true);
            }

            @Override
            public void handleResult(NavigationAction navigationAction, Object result) {

            }

            @Override
            public void detach() {

            }

            @Override
            protected boolean needsRecreate() {
                return true;
            }

            @Override
            public Object getResultData() {
                return pageTitle;
            }

            @Override
            public ToggleState getStatus() {
                // Reading the status has side effects. When the counter is at least 1 and an intro
                // screen has returned, the counter goes back to 0 and onboarding is pending again.
                // Otherwise the activity is finished and its task removed.
                if (PreferenceStore.getInt(getActivity(), "on_boarding_shown_counter", 0) >= 1 && !onBoardingPending) {
                    PreferenceStore.putInt(getActivity(), "on_boarding_shown_counter", 0);
                    onBoardingPending = true;
                } else {
                    getActivity().finishAndRemoveTask();
                }

                return super.getStatus();
            }

            @Override
            public FlowAnimation getTransition(Context context, boolean forward) {
                // The slide enters from the bottom going forward and from the top going back, and
                // is always paired with a 200 ms fade.
                Slide transition = new Slide(forward ? Gravity.BOTTOM : Gravity.TOP);
                Transition fadeTransition = new Fade().setDuration(200);
                return new FlowAnimation(fadeTransition, transition);
            }
        });

        // The SignUpFlow sub-flow, which collects the phone number.
        addStep(new FrameAwareFlow() {

            @Override
            public boolean canInterrupt() {
                return false;
            }

            @Override
            public boolean needsRecreate() {
                return showPhoneStep;
            }

            @Override
            public StepOutcome resolveOutcome(NavigationAction navigationAction, Parcelable data) {
                if (navigationAction == NavigationAction.CONTINUE) {

                    // When data is null, loginDetails becomes null and the show flags keep their
                    // current values.
                    loginDetails = (PaymentDetails) data;
                    if (loginDetails != null) {
                        showPhoneStep = true;
                        // SignUpFlow sets the flag from the approval in its OTP result. A flagged
                        // result turns on SignUpFlow2 instead of SignInFlow.
                        if (loginDetails.isFlagged()) {
                            showDetailsStep = false;
                            showAgreementStep = true;
                        } else {
                            showDetailsStep = true;
                            showAgreementStep = false;
                        }

                    }
                    return StepOutcome.CONTINUE_FLOW;
                }
                // Any action other than CONTINUE finishes the whole onboarding flow.
                return StepOutcome.FINISH_FLOW;
            }

            @Override
            public FramedFlowActivity createFlow() {
                return new SignUpFlow();
            }
        });

        // The SignInFlow sub-flow.
        addStep(new FrameAwareFlow() {

            @Override
            public boolean canInterrupt() {
                return false;
            }

            @Override
            public boolean needsRecreate() {
                return showDetailsStep;
            }

            @Override
            public StepOutcome resolveOutcome(NavigationAction navigationAction, Parcelable data) {
                if (navigationAction == NavigationAction.CONTINUE) {
                    // CONTINUE turns on both later flags. Any non-null data marks an existing
                    // party and clears showAgreementStep, which also stops the onboarding-status
                    // and user-details jobs from starting.
                    showDetailsStep = true;
                    showAgreementStep = true;
                    if (data != null) {
                        showAgreementStep = false;
                        hasExistingParty = true;
                    }
                    return StepOutcome.CONTINUE_FLOW;
                }
                return StepOutcome.FINISH_FLOW;
            }

            @Override
            public FramedFlowActivity createFlow() {
                // Requires loginDetails to be set by the first step or the phone sub-flow;
                // otherwise this throws. SignInFlow greets by its first two arguments (the names)
                // and restores by the last two (the phone number, then its prefix).
                return new SignInFlow(loginDetails.getNote(), loginDetails.getMemo(), loginDetails.getLabel(), loginDetails.getCode());
            }
        });

        addStep(new FrameAwareFlow() {
            @Override
            public boolean needsRecreate() {
                return showAgreementStep;
            }

            @Override
            public StepOutcome resolveOutcome(NavigationAction navigationAction, Parcelable data) {
                // Turns showAgreementStep back on for every outcome, then defers to the base
                // resolution.
                showAgreementStep = true;
                return super.resolveOutcome(navigationAction, data);
            }

            @Override
            public FramedFlowActivity createFlow() {
                // Passes loginDetails' label and code in the same order as SignInFlow's last two
                // arguments, plus whether an existing party was found.
                return new SignUpFlow2(loginDetails.getLabel(), loginDetails.getCode(), hasExistingParty);
            }
        });

        addStep(new JobStep() {
            @Override
            public void runJob(Context context) {
                // Recreates the extended client with a flag that is true when either onboarding
                // config option is set, and only then requests the onboarding status.
                ApiClientFactory.recreateExtendedClient(AppConfig.getInstance().getConfig().isExistingOnboarding()
                        || AppConfig.getInstance().getConfig().isNewOnboarding())
                        .getOnBoardingStatus().enqueue(new NetworkCallback<OnBoardingStatusResponse>() {

                    @Override
                    public void onRestError(DefaultRestError error) {
                        // On error the error is shown, and its action finishes the activity, so
                        // the flow does not continue.
                        ErrorHandler.showError(getActivity(), error, new NamedRunnable(() -> getActivity().finish()));
                    }

                    @Override
                    public void onData(OnBoardingStatusResponse data) {
                        // The stored status is what lets the user-details and permissions jobs
                        // start.
                        StaticFileStore.setOnBoardingStatus(data);
                        proceedWith(NavigationAction.CONTINUE);
                    }
                });
                // This runs right after the request is enqueued, not inside the callback, so an
                // unset user status becomes NEW.
                if (StaticFileStore.getUserStatus() == null) {
                    StaticFileStore.setUserStatus(UserStatusEnum.NEW);
                }
            }

            @Override
            public boolean canStart() {
                // Needs a non-empty agreement serial id, showAgreementStep on, and no cached
                // onboarding status, so the status is fetched at most once while it stays cached.
                return StaticFileStore.getAgreementDetails().getAgreementSerialId() != null
                        && !StaticFileStore.getAgreementDetails().getAgreementSerialId().isEmpty() && showAgreementStep && StaticFileStore.getOnBoardingStatus() == null;
            }

            @Override
            public void onDetached() {
            }
        });

        addStep(new JobStep() {
            @Override
            public void runJob(Context context) {
                ApiClientFactory.recreateExtendedClient(AppConfig.getInstance().getConfig().isNeemaMockEnabled())
                        .getNeemaRegistrationStatus()
                        .enqueue(new NetworkCallback<NeemaRegistrationStatusResponse>() {
                            @Override
                            public void onRestError(DefaultRestError error) {
                                // Registration-status errors do not stop the flow; NOT_REGISTERED
                                // is stored instead.
                                StaticFileStore.setContentModel(RegistrationStatus.NOT_REGISTERED);
                                proceedWith(NavigationAction.CONTINUE);
                            }

                            @Override
                            public void onData(NeemaRegistrationStatusResponse data) {
                                // With the mock flag on, the status from the config replaces the
                                // server's answer.
                                if (AppConfig.getInstance().getConfig().isNeemaMockEnabled()) {
                                    StaticFileStore.setContentModel(AppConfig.getInstance().getConfig().getRegistrationStatus());
                                } else {
                                    StaticFileStore.setContentModel(data.getNeemaRegistrationStatus());
                                }

                                proceedWith(NavigationAction.CONTINUE);
                            }
                        });
            }

            @Override
            public void onDetached() {
            }

            @Override
            public boolean canStart() {
                // Fetches whenever the user has an agreement.
                return StaticFileStore.getAgreementDetails().getAgreementSerialId() != null
                        && !StaticFileStore.getAgreementDetails().getAgreementSerialId().isEmpty();
            }
        });

        addStep(new JobStep() {
            @Override
            public void runJob(Context context) {
                ApiClientFactory.recreateExtendedClient(AppConfig.getInstance().getConfig().isExistingOnboarding())
                        .getUserDetails()
                        .enqueue(new NetworkCallback<UserDetailsResponse>() {
                            @Override
                            public void onRestError(DefaultRestError error) {
                                // On error the error is shown, and its action finishes the
                                // activity.
                                ErrorHandler.showError(getActivity(), error, new NamedRunnable(() -> {
                                    getActivity().finish();
                                }));
                            }

                            @Override
                            public void onData(UserDetailsResponse data) {
                                // Continues only after the details are cached, which keeps this
                                // job's canStart false from then on.
                                StaticFileStore.setUserDetails(data);
                                proceedWith(NavigationAction.CONTINUE);
                            }
                        });
            }

            @Override
            public boolean canStart() {
                // Starts only after the status job has stored a status other than ONBOARDING_DONE,
                // while no details are cached and showAgreementStep is on.
                final OnBoardingStatusResponse onBoardingStatus = StaticFileStore.getOnBoardingStatus();
                return onBoardingStatus != null
                        && onBoardingStatus.getOnboardingStatus() != OnBoardingStatus.ONBOARDING_DONE
                        && StaticFileStore.getUserDetails() == null
                        && showAgreementStep;
            }

            @Override
            public void onDetached() {
            }
        });

        addStep(new JobStep() {
            @Override
            public void runJob(Context context) {
                ApiClientFactory.getExtendedClient().getUserPermissions().enqueue(new NetworkCallback<UserPermissionsResponse>() {


                    @Override
                    public void onRestError(DefaultRestError error) {
                        ArrayList<UserPermissionsType> list = new ArrayList<>();
                        // A null error or return code 204 stores an empty list. Any other error
                        // stores every UserPermissionsType value. Example: code 500 grants all of
                        // them, 204 grants none. The flow continues either way.
                        if (error != null && error.getReturnCode() != 204) {
                            for (UserPermissionsType item : UserPermissionsType.values()
                            ) {
                                list.add(item);
                            }

                        }
                        StaticFileStore.setUserPermissions(list);
                        proceedWith(NavigationAction.CONTINUE);
                    }

                    @Override
                    public void onData(UserPermissionsResponse data) {
                        StaticFileStore.setUserPermissions(data.getPresentationPermissions());
                        proceedWith(NavigationAction.CONTINUE);
                    }


                });
            }

            @Override
            public boolean canStart() {
                // Needs a cached onboarding status, StaticFileStore.isEnabled(), and a user status
                // of NEW or RETURNING; the status job sets NEW when none was set.
                return StaticFileStore.getOnBoardingStatus() != null && StaticFileStore.isEnabled()
                        && (StaticFileStore.getUserStatus() == UserStatusEnum.NEW || StaticFileStore.getUserStatus() == UserStatusEnum.RETURNING);
            }

            @Override
            public void onDetached() {
            }
        });

        addStep(new JobStep() {
            @Override
            public void runJob(Context context) {
                ApiClientFactory.getExtendedClient().getMarketingSwitchState().enqueue(new NetworkCallback<MarketingSwitchStateResponse>() {

                    @Override
                    public void onRestError(DefaultRestError error) {
                        // Errors skip the done flag, so the update step below still runs.
                        proceedWith(NavigationAction.CONTINUE);
                    }

                    @Override
                    public void onData(MarketingSwitchStateResponse data) {
                        // Only a non-null response marks the call done and stores the server's
                        // switch as the analytics permission.
                        if (data != null) {
                            PreferenceStore.putBoolean("did_execute_marketing_state_call", true);
                            PreferenceStore.putBoolean("analytics_permission", data.getMarketingDataSwitch());
                        }
                        proceedWith(NavigationAction.CONTINUE);
                    }
                });
            }

            @Override
            public boolean canStart() {
                return !PreferenceStore.getBoolean("did_execute_marketing_state_call", false);
            }

            @Override
            public void onDetached() {
            }
        });


        addStep(new JobStep() {
            @Override
            public void runJob(Context context) {
                // Sends the stored analytics permission, which defaults to true when it was never
                // stored. It runs only when the fetch above did not set the done flag.
                ApiClientFactory.getExtendedClient().updateMarketingSwitchState(new MarketingSwitchStateRequest(PreferenceStore.getBoolean("analytics_permission", true)))
                        .enqueue(new NetworkCallback<MarketingSwitchStateResponse>() {

                            @Override
                            public void onRestError(DefaultRestError error) {
                                proceedWith(NavigationAction.CONTINUE);
                            }

                            @Override
                            public void onData(MarketingSwitchStateResponse data) {
                                // On success the done flag is set, so neither marketing step
                                // starts again while that preference holds.
                                PreferenceStore.putBoolean("did_execute_marketing_state_call", true);
                                proceedWith(NavigationAction.CONTINUE);
                            }

                        });
            }

            @Override
            public boolean canStart() {
                return !PreferenceStore.getBoolean("did_execute_marketing_state_call", false);
            }

            @Override
            public void onDetached() {
            }
        });

        addStep(new JobFlowBase() {
            @Override
            public void runJob(Context context) {

                // The resolved intent is stored in DeepLinkDecoder instead of being started here,
                // and the flow continues only when the callback fires.
                DeepLinkDecoder.getInstance().handle(getActivity(), deepLinkUri, new DeepLinkDecoder.DeepLinkCallback() {

                    @Override
                    public void onResult(Intent intent) {
                        DeepLinkDecoder.getInstance().setIntent(intent);
                        proceedWith(NavigationAction.CONTINUE);
                    }
                });
            }

            @Override
            public boolean isDialogRequired() {
                return false;
            }

            @Override
            public boolean canStart() {
                return deepLinkUri != null;
            }

            @Override
            public void onDetached() {
            }
        });
    }

    protected boolean isCancelable() {
        return false;
    }
}
