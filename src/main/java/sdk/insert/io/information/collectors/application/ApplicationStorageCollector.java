package sdk.insert.io.information.collectors.application;

import org.json.JSONObject;

import sdk.insert.io.information.collectors.BaseInfoCollector;
import sdk.insert.io.utilities.JsonUtils;

/**
 * The space left where the host app keeps its files.
 */
public final class ApplicationStorageCollector extends BaseInfoCollector {

    @Override
    protected void collectInto(JSONObject json) {
        java.io.File dir = getContext().getFilesDir();
        JsonUtils.put(json, "free_storage_bytes", dir.getUsableSpace());
        JsonUtils.put(json, "total_storage_bytes", dir.getTotalSpace());
    }
}
