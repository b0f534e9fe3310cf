/*
 * Joins an event opened from a deep link by running six steps in order: load minimal data for the
 * linked id, refresh contacts when none are cached, show a join screen, send the join request,
 * load the joined event's details, and hand over to a request-status child flow. The steps talk to
 * each other through fields of this activity. eventDetails feeds the join screen and the details
 * request, joined gates the join request, joinSucceeded gates the details request, and
 * eventJoinDetails builds the child flow. The account identifiers for every request come from the
 * agreement details held in StaticFileStore.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.Observer;

import com.valvinia.payments.contactsloader.ContactsLoaderService;
import com.valvinia.payments.base.ui.action.NamedRunnable;
import com.valvinia.payments.flows.Flow2;
import com.valvinia.payments.flows.JobFlowBase;
import com.valvinia.payments.flows.JobStep;
import com.valvinia.payments.flows.NavigationAction;
import com.valvinia.payments.flows.StepFragment;
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome;
import com.valvinia.payments.flows.transitions.FlowAnimation;
import com.valvinia.payments.flows.transitions.FlowTransitionType;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow;
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SettlementRequestFragment;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;
import com.valvinia.payments.paymentsapp.entities.server.response.events.EventMinimalDataResponse;
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsNonAdminResponse;
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.network.NetworkCallback;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;

public class EventDeeplinkFlow extends FramedFlowActivity {

    /**
     * The "event_id" key must match the one the constructor reads; a flow built without it keeps
     * eventId null.
     */
    public static Bundle createArguments(String id) {
        Bundle args = new Bundle();
        args.putString("event_id", id);
        return args;
    }

    /**
     * Null arguments leave eventId null, so the first step's canStart returns false.
     */
    public EventDeeplinkFlow(Bundle args) {
        if(args != null) {
            eventId = args.getString("event_id");
        }
    }

    /**
     * Package-private because JoinEventStep reads it for the join request; it is the raw deep-link
     * id, while the details request uses the serial id returned by the first step.
     */
    String eventId;

    @Override
    public String getName() {
        return getActivity().getString(R.string.event_deeplink);
    }

    /**
     * Assigned only by the first step's response; it is returned as the join screen's result data
     * and supplies the serial id for the details request.
     */
    private EventMinimalDataResponse eventDetails;

    /**
     * Set only by the join screen, true when that screen was left with CONTINUE; it marks the
     * screen complete and lets JoinEventStep start.
     */
    boolean joined = false;
    /**
     * Written by JoinEventCallback: true after a successful join response, false after a REST
     * error; the details request starts only when it is true.
     */
    boolean joinSucceeded = false;
    /**
     * Starts true, is cleared when the details response arrives, and is set again when the child
     * flow resolves, so the last step's needsRecreate is false only between those two points.
     */
    private  boolean finished = true;

    /**
     * Filled only by the details response; the last step dereferences it, so that step relies on
     * the details request having succeeded.
     */
    private  RetrieveEventDetailsNonAdminResponse eventJoinDetails;

    @Override
    protected void populateSteps() {
        addStep(new JobStep() {
            @Override
            public void onDetached() {

            }

            @Override
            public boolean canStart() {
                return eventId != null;
            }

            @Override
            public void runJob(Context context) {
                // The stored agreement details supply both account identifiers. A REST error shows
                // a dialog whose action exits the flow, and data is kept in eventDetails before
                // continuing.
                ApiClientFactory.getExtendedClient().getEventMinimalData(eventId, StaticFileStore.getAgreementDetails().getAgreementSerialId(), StaticFileStore.getAgreementDetails().getDeviceId()).enqueue(new NetworkCallback<EventMinimalDataResponse>() {
                    @Override
                    public void onRestError(DefaultRestError defaultRestError) {
                        ErrorHandler.showError(getBaseActivityFlow(), defaultRestError, new NamedRunnable(() -> {
                            proceedWith(NavigationAction.EXIT);
                        }));
                    }

                    @Override
                    public void onData(EventMinimalDataResponse response) {
                        eventDetails = response;

                        proceedWith(NavigationAction.CONTINUE);
                    }
                });
            }
        });


        addStep(new JobStep() {
            @Override
            public void onDetached() {

            }

            @Override
            public boolean canStart() {
                // The contacts refresh runs only when the current snapshot holds no phone entries,
                // so an already loaded contact list skips this step.
                return ContactsLoaderService.getCurrentSnapshot().getPhoneMap().isEmpty();
            }

            @Override
            public void runJob(Context context) {
                // The observer continues on the first notification without looking at the
                // snapshot, so the step waits for the load to report, not for any contacts to
                // exist.
                ContactsLoaderService.checkForUpdatesCached(context, new Observer<ContactsLoaderService.ContactsSnapshot>() {
                    @Override
                    public void onChanged(ContactsLoaderService.ContactsSnapshot contactsSnapshot) {
                        proceedWith(NavigationAction.CONTINUE);
                    }
                });
            }
        });

        // Join confirmation screen. Its Boolean result is ignored, and only the navigation action
        // decides whether the user joined.
        addStep(new FramedStepFlow<Boolean>() {

            @Override
            public String getTitle() {
                return getBaseActivityFlow().getString(R.string.event_deeplink_join);
            }

            @Override
            public Object getResultData() {
                return eventDetails;
            }

            @Override
            public void handleResult(NavigationAction action, Boolean result) {
                // Only CONTINUE counts as joining; any other action leaves joined false, so
                // isComplete stays false and JoinEventStep does not start.
                joined = action == NavigationAction.CONTINUE;
            }

            @Override
            public void detach() {

            }

            @Override
            public boolean isComplete() {
                return  joined;
            }

            @Override
            public StepFragment createFragment(Context context) {
                return SettlementRequestFragment.newInstance();
            }

            @Override
            public FlowAnimation getTransition(Context context, boolean next) {
                // The same fade-out is used in both directions because next is ignored.
                return  FlowAnimation.forType(FlowTransitionType.EXIT_FADE);
            }
        });

        addStep(new JoinEventStep(this));

        addStep(new JobFlowBase() {
            @Override
            public void runJob(Context context) {
                // The progress indicator shown by JoinEventStep stays visible after a successful
                // join and is hidden here on either outcome; the serial id comes from the first
                // step's response.
                ApiClientFactory.getExtendedClient().getEventDetailsNonAdmin(
                                StaticFileStore.getAgreementDetails().getAgreementSerialId(),
                                StaticFileStore.getAgreementDetails().getDeviceId(),
                               eventDetails.getEventSerialId())
                        .enqueue(new NetworkCallback<RetrieveEventDetailsNonAdminResponse>() {

                            @Override
                            public void onRestError(DefaultRestError defaultRestError) {
                                getBaseActivityFlow().hideProgress();

                                ErrorHandler.showError(getBaseActivityFlow(), defaultRestError, new NamedRunnable(() -> {
                                    proceedWith(NavigationAction.EXIT);
                                }));
                            }

                            @Override
                            public void onData(RetrieveEventDetailsNonAdminResponse response) {
                                eventJoinDetails = response;

                                // Clearing finished makes the child-flow step return false from
                                // needsRecreate until that flow resolves.
                                finished = false;


                                getBaseActivityFlow().hideProgress();


                                proceedWith(NavigationAction.CONTINUE);
                            }
                        });
            }

            @Override
            public void onDetached() {

            }

            @Override
            public boolean canStart() {
                // Runs only after JoinEventCallback has recorded a successful join.
                return joinSucceeded;
            }
        });


        addStep(new FrameAwareFlow() {

            @Override
            public StepOutcome resolveOutcome(NavigationAction action, Parcelable param) {
                finished = true;
                return StepOutcome.FINISH_FLOW;
            }

            @Override
            public boolean needsRecreate(){
                return finished;
            }

            @Override
            public Flow2 createFlow() {


                // eventJoinDetails must be non-null here; its serial id and decision code are
                // passed along with the whole response, and the two remaining arguments are null.
                return  new RequestStatusFlow(RequestStatusFlow.newArgs(eventJoinDetails, eventJoinDetails.getEventSerialId(),
                        eventJoinDetails.getDecisionCode(), null, null));
            }

                    });
    }

    /**
     * Screen names are tracked for this flow but not forwarded, and the flow reports itself as
     * non-interactive.
     */
    @Override
    protected boolean tracksScreenNames(){
        return true;
    }

    @Override
    protected boolean forwardsScreenNames() {
        return false;
    }

    @Override
    protected boolean isInteractive() {
        return false;
    }
}
