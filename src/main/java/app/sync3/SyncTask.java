package app.sync3;

/** Missing from the first commit: written from its callers. */
public abstract class SyncTask {
}
