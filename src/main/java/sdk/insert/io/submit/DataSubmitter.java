/*
 * Forwards batches of JSON event objects to AuthController.sendEvents and, as an RxJava Consumer,
 * can sit at the end of a stream. The send mode fixed at construction decides whether a marker
 * object naming this submitter goes at the head of the batch. Any exception thrown during
 * submission is logged as a warning and dropped.
 */
package sdk.insert.io.submit;

import java.util.List;

import org.json.JSONObject;

import io.reactivex.functions.Consumer;

import sdk.insert.io.analytics.DismissType;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.AuthController;

public final class DataSubmitter implements Consumer {
    private String sendMode;

    public DataSubmitter(String sendMode) {
        this.sendMode = sendMode;
    }

    public void submit(List<JSONObject> list) {
        try {
            String endpointUrl = null;

            // An endpointURL is taken only when the batch holds exactly one object; otherwise
            // endpointUrl stays null.
            if (list.size() == 1 && list.get(0).has("endpointURL")) {
                endpointUrl = (String) list.get(0).get("endpointURL");
            }
            // Marker object put at the head of the list to tell where the batch came from
            JSONObject json = new JSONObject();

            if (sendMode.equals("buffer")) {
                json.put("from", "dataSubmitterBuffer");
                // add(0, ...) changes the caller's list, so an unmodifiable list throws here and
                // is only logged.
                list.add(0, json);
            }
            // In immediate mode the marker goes in only when the first item was dismissed by app
            // termination; an empty list gets no marker.
            if (sendMode.equals("immediate") && list.size() > 0) {
                JSONObject item = list.get(0);
                if (item.has("dismissBy") && item.get("dismissBy").equals(DismissType.Config.APP_TERMINATION.getValue())) {
                    json.put("from", "dataSubmitterImmediate");
                    list.add(0, json);
                }
            }
            AuthController.getInstance().sendEvents(list, true, endpointUrl);

        } catch (Exception e) {
            InsertLogger.w(e, e.getMessage());
        }
    }

    @Override
    public void accept(Object jsonObjectList) {
        // A value that is not a List throws ClassCastException here, before submit's try block.
        submit((List) jsonObjectList);
    }
}
