package sdk.insert.io.utilities;

import java.util.Iterator;
import java.util.List;

/**
 * Removes from a list, in place, the items a predicate picks.
 */
public final class CollectionFilter {

    public interface Predicate<T> {
        boolean test(T item);
    }

    private CollectionFilter() {
    }

    public static <T> void filter(List<T> items, Predicate<T> remove) {
        for (Iterator<T> iterator = items.iterator(); iterator.hasNext(); ) {
            if (remove.test(iterator.next())) {
                iterator.remove();
            }
        }
    }
}
