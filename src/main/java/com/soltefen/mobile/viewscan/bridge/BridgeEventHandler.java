package com.soltefen.mobile.viewscan.bridge;

import android.graphics.Point;
import android.webkit.WebView;

import com.soltefen.mobile.diagnostics.EnumUtils;
import com.soltefen.mobile.event.EventData;
import com.soltefen.mobile.event.EventSink;
import com.soltefen.mobile.event.EventType;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.element.WebElementInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the interactions a web page reports through the JS bridge (one JSON object each: type,
 * time, label, tag, className, description, input, visualName, segment, x, y) and dispatches
 * them as web view events.
 */
public class BridgeEventHandler {
    public static final Logger LOG = LogFactory.getLogger(BridgeEventHandler.class);
    public final EventSink eventSink;

    public BridgeEventHandler(EventSink eventSink) {
        this.eventSink = eventSink;
    }

    /** A malformed or unknown-type event is logged and dropped. */
    public void handleEvent(String eventJs, WebView webView) {
        try {
            JSONObject json = new JSONObject(eventJs);
            EventType type = EnumUtils.parseEnum(EventType.class, json.optString("type"));
            if (type == null) {
                LOG.log('w', "unknown web event type %s", json.optString("type"));
                return;
            }
            WebElementInfo info = new WebElementInfo(type, json.optLong("time", System.currentTimeMillis()),
                    json.optString("label", null), json.optString("tag", null), json.optString("className", null),
                    json.optString("description", null), json.optString("input", null), json.optString("visualName", null),
                    json.optBoolean("segment", false));
            if (json.has("x") && json.has("y")) {
                info.setPoint(new Point(json.optInt("x"), json.optInt("y")));
            }
            EventData data = new EventData(webView);
            data.putAttribute("dom", info);
            eventSink.dispatch(EventSink.EventType.WebViewEvent, data);
        } catch (JSONException e) {
            LOG.log('w', "malformed web event", e);
        }
    }
}
