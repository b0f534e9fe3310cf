/*
 * Sends the join request for the deep-linked event once the join screen was confirmed. It passes
 * the raw event id and a DummyRequest body, and JoinEventCallback decides how the flow moves on.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.screens;

import android.content.Context;

import com.valvinia.payments.flows.JobStep;
import com.valvinia.payments.paymentsapp.entities.server.request.DummyRequest;
import com.valvinia.payments.paymentsapp.network.ApiClientFactory;
import com.valvinia.payments.paymentsapp.session.StaticFileStore;

class JoinEventStep extends JobStep {

    final EventDeeplinkFlow flow;

    JoinEventStep(EventDeeplinkFlow f) {
        flow = f;
    }

    @Override
    public void onDetached() {

    }

    @Override
    public boolean canStart() {
        // Starts only when the join screen was left with CONTINUE.
        return flow.joined;
    }

    @Override
    public void runJob(Context context) {
        // JoinEventCallback hides this progress on error; after a success the details step hides
        // it.
        getBaseActivityFlow().showProgress();

        ApiClientFactory.getExtendedClient().joinEvent(StaticFileStore.getAgreementDetails().getAgreementSerialId(),
                StaticFileStore.getAgreementDetails().getDeviceId(),
                flow.eventId,
                new DummyRequest())
                .enqueue(new JoinEventCallback(this));
    }
}
