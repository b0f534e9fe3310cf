package app.session;

public enum Status {
    AVAILABLE, CANCELLED, CHANGED, MARKED, READY, UNCHANGED, UNMARKED
}
