/*
 * Navigation requests passed between steps, flows and FlowActivity.
 */
package com.valvinia.payments.flows;

public enum NavigationAction {
    CONTINUE,
    BACK,
    EXIT,
    CUSTOM
}
