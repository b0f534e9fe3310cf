/*
 * Carries one event's name, attribute map, and any related dialog, view, fragment or page class
 * between event producers and EventSink listeners. Each constructor fills only the fields for its
 * kind of event, and the others stay null.
 */
package com.soltefen.mobile.event;

import android.app.Dialog;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class EventData {

    public static final String SCREEN_NAME = "screenName";

    /**
     * A single shared instance whose attribute map is mutable, so putAttribute on it affects every
     * user of it.
     */
    public static final EventData NULLABLE = new EventData("NULLABLE");

    public String name;
    public Map<String, Object> attributes;
    public Dialog dialog;
    public Class fragmentClass;
    public View dialogView;
    public View view;
    public String fragmentTag;
    public Class pageClass;
    public EventSink.EventType eventType;

    /**
     * attributes may be null here, as CustomEventRepository passes for custom events without a
     * value.
     */
    public EventData(String name, Map<String, Object> attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public EventData(String name) {
        this(name, new HashMap<String, Object>());
    }

    /**
     * Leaves name null and stores screenName under the "screenName" attribute.
     */
    public EventData(View view, String screenName) {
        this.view = view;
        this.attributes = new HashMap<>();
        this.attributes.put(SCREEN_NAME, screenName);
    }

    //Dialog event
    public EventData(Dialog dialog, View view) {
        this("Dialog");
        this.dialog = dialog;
        dialogView = view;
    }

    //Page Unload event
    public EventData(Class pageClass) {
        // Named with EventNames.PAGE_UNLOAD and given an empty attribute map.
        this(EventNames.PAGE_UNLOAD);
        this.pageClass = pageClass;
    }

    //Fragment Loaded event
    public EventData(Class pageClass, Class fragmentClass, String fragmentTag, View dialogView, View mainView) {
        // Named with EventNames.FRAGMENT_LOADED. The dialog view and the main view are kept
        // separately.
        this(EventNames.FRAGMENT_LOADED);
        this.pageClass = pageClass;
        this.fragmentClass = fragmentClass;
        this.dialogView = dialogView;
        this.view = mainView;
        this.fragmentTag = fragmentTag;
    }

    public EventData(View view) {
        this("View");
        this.view = view;
    }


    public Class getPageClass() {
        return pageClass;
    }

    public Object getAttribute(String attrName) {
        return this.attributes.get(attrName);
    }

    public void setEventType(EventSink.EventType eventType) {
        this.eventType = eventType;
    }

    public void setPageClass(Class pageClass) {
        this.pageClass = pageClass;
    }


    public void putAttribute(String key,Object value){
        this.attributes.put(key,value);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public View getDialogView() {
        return dialogView;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public EventSink.EventType getEventType() {
        return eventType;
    }

    public View getView() {
        return view;
    }
}
