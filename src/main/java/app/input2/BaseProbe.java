package app.input2;

import app.keystore.LoadException;
import app.items2.ItemSet;
import app.task.TaskHelper;
import u2.error.Request;

/**
 * One call of a server task: it carries the user's authentication (the load outcome and the
 * helper holding the user's token) with the request to the endpoint and returns the server's
 * answer.
 */
public abstract class BaseProbe {
    /** Keys of a refused call's answer. */
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MESSAGE = "errorMessage";

    private ItemSet response;
    private TaskHelper config;

    public final void setResponse(ItemSet response) {
        this.response = response;
    }

    public final void setConfig(TaskHelper config) {
        this.config = config;
    }

    protected final ItemSet getResponse() {
        return response;
    }

    protected final TaskHelper getConfig() {
        return config;
    }

    public abstract Request send(String endpoint, Request body) throws LoadException;
}
