package fr.welvivik.sdk.transaction.event;

/** Missing from the first commit: written from its callers. */
public class h {
}
