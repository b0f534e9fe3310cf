package com.soltefen.mobile.viewstack;

/**
 * Hands out the SDK's services and components by numeric id: 2 view stack tracker, 3 config store,
 * 4 event sink, 6 application context, 7 sensitive data manager, 8 view matcher, 11 configuration,
 * 12 feature flags, 13 device info, 15 service context, 16 custom view tagger, 18 challenge key
 * provider, 19 event recorder, 20 data protector, 21 hybrid mode helper, 24 custom events.
 */
public interface AgentContext {

    <T> T getService(int serviceType);

    default Object getComponent(int componentType) {
        return getService(componentType);
    }
}
