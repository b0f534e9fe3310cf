package app.pending;

/** Missing from the first commit: written from its callers. */
public class SyncPlan {
}
