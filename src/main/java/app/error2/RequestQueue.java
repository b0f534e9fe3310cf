package app.error2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The pending permission requests, as a list. */
public final class RequestQueue {
    private RequestQueue() {
    }

    public static <T> List<T> toList(Collection<T> requests) {
        return requests == null ? new ArrayList<T>() : new ArrayList<>(requests);
    }
}
