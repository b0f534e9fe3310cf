package com.soltefen.mobile.view.element;

import com.soltefen.mobile.event.model.BaseEvent;

/**
 * An event that is sent as it is (a web view's DOM blob) instead of being built from EventInfo.
 */
public interface TapTarget extends BaseEvent {
}
