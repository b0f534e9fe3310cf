/*
 * Merges the identity, batching policy and payload interfaces into one event type.
 */
package com.soltefen.mobile.event.model;

import com.soltefen.mobile.transmit.BatchPolicy;

public interface BaseEvent extends EventIdentity, BatchPolicy, EventPayload {

}
