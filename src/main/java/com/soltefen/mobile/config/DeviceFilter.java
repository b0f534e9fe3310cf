package com.soltefen.mobile.config;

import com.soltefen.mobile.events.DeviceInfo;

import java.util.Set;

/**
 * A condition on the device (its DeviceInfo fields) from the configuration's "device" section.
 */
public interface DeviceFilter {

    /** Whether the device meets the filter; conditions on the left-out fields count as met. */
    boolean matches(DeviceInfo device, Set<String> leftOutKeys);
}
