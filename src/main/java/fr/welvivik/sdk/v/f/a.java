package fr.welvivik.sdk.v.f;

/** A card record as the SDK hands it out. */
public interface a {
}
