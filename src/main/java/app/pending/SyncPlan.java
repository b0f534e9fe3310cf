package app.pending;

public class SyncPlan {
}
