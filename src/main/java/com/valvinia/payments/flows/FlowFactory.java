/*
 * Builds FlowActivity's root flow from the intent's "flowStep" and "flowArgs" extras.
 */
package com.valvinia.payments.flows;

import android.os.Bundle;

public abstract class FlowFactory {
    public abstract Flow2 createFlow(Enum flowStep, Bundle flowArgs);
}
