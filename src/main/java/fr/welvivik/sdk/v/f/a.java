package fr.welvivik.sdk.v.f;

/** Missing from the first commit (named so by its callers): a card record as the SDK hands it out. */
public interface a {
}
